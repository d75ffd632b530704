package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends GameTest {

	@Test
	public void launchLoadsSettingsAndReachesTheTitleSoundPrompt() {
		waitStage(S_Title.class);
		assertTrue(host.waitFor(() -> status() == 251, 5000));
		// set.prm 已读完：表与文字来自数据
		assertEquals(false, SManager.m_readIni);
		assertTrue(Tool.m_TextInfo.length >= 26);
		assertTrue(Instance.m_instance.smanager.text != null);
	}
}
