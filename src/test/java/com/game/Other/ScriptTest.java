/*
 * Runs scripts through SManager's own queue and checks their effects on money, goods and the mem
 * array. Covered are true and false if blocks, skipping nested if/end pairs, item conditions and a
 * once-only flag. A script is queued whole under the frame lock and advances a step per frame, so
 * each test waits for the queue to empty before asserting.
 */
package com.game.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 脚本解释器：游戏数据用到的 if/end（真、假、嵌套）、var/mem、item、money，经 SManager 自己的 doCommand 逐帧执行。 */
public class ScriptTest extends GameTest {

	/** 把脚本排进 SManager 的队列（在帧锁内，同 give），等它在游戏的帧里跑完。 */
	void run(String[][] cmds) {
		synchronized (lock()) {
			sm().appendCommand(cmds, false);
		}
		assertTrue(host.waitFor(() -> sm().commandqueue.size() == 0, 5000));
		host.waitMs(100);
	}

	@Test
	public void ifEndVarItemMoney() {
		// Scripts run from the title stage; no new game is needed.
		waitStage(S_Title.class);
		int money = sm().money, herb = Resource.getGoodsCount(1), pill = Resource.getGoodsCount(3);
		run(new String[][] {
				{ "var", "mem[5]=2*3+1" },
				{ "if", "mem[5]=7" },			// 真：执行到 end，里面假的 if 跳到它自己的 end
				{ "money", "10" },
				{ "if", "mem[5]>7" },
				{ "money", "1000" },
				{ "end" },
				{ "item", "3", "2" },
				{ "end" },
				{ "if", "mem[5]<7" },			// 假：连同里面成对的 if/end 一起跳过
				{ "money", "5000" },
				{ "if", "mem[5]=7" },
				{ "item", "1", "9" },
				{ "end" },
				{ "item", "1", "9" },
				{ "end" },
				{ "if", "item[3," + (pill + 2) + "]" },	// 刚得到的道具
				{ "var", "mem[6]=mem[5]+1" },
				{ "end" },
				{ "if", "item[30,99]" },		// 没有的道具
				{ "var", "mem[7]=1" },
				{ "end" },
				{ "if", "mem[20]=0" },			// 村长、包袱脚本的“只一次”
				{ "var", "mem[20]=1" },
				{ "money", "1" },
				{ "end" },
				{ "if", "mem[20]=0" },
				{ "money", "1" },
				{ "end" } });
		// Money changes by +10 in the true branch and +1 from the first once-only block; the
		// second adds nothing because mem[20] is by then 1, for +11 in all.
		assertEquals(money + 11, sm().money);
		assertEquals(pill + 2, Resource.getGoodsCount(3));
		assertEquals(herb, Resource.getGoodsCount(1));
		assertEquals(7, sm().mem_stack[5]);
		// mem[6] = 7 + 1 = 8 because the pill-count condition held.
		assertEquals(8, sm().mem_stack[6]);
		assertEquals(0, sm().mem_stack[7]);
		assertEquals(1, sm().mem_stack[20]);
	}

	/** 条件以 money 结尾（不带 [n]）：照常比较，假的 if 跳到 end。 */
	@Test
	public void conditionEndingInMoney() {
		waitStage(S_Title.class);
		run(new String[][] { { "if", "0>money" }, { "var", "mem[8]=1" }, { "end" } });
		// 0 > money is false for any money of zero or more, so mem[8] stays 0.
		assertEquals(0, sm().mem_stack[8]);
	}
}
