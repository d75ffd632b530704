/*
 * Keeps the achievement list as parallel arrays indexed by entry, with status and num sized from
 * name.length as the saved progress. Checking feeds a level or money value to each unfinished
 * entry of that kind, and setSuccess sets or adds progress on one entry for a script. Both end in
 * check, which marks the entry done once num reaches maxnum and adds its points to the shared
 * SManager total.
 */
package com.game.Other;

import com.game.Engine.Framework;

/**
 * 成就（战绩）：5 个分页，每项有目标值 maxnum，当前值 num，达成后 status 置 1 并累计成就点。
 * 种类 kind：0 主角等级，1 金钱，-1 只由脚本 success 命令推进。
 */
public class Success extends Framework {

	/** 脚本条件 money[k] 读取后置位，success 命令据此再检查一次金钱成就 */
	public static boolean isgain = false;

	/** 成就名 */
	public String[] name = { "初出茅庐", "小有所成", "声名鹊起", "略有积蓄", "腰缠万贯", "首战告捷",
			"百战之师", "踏遍村庄", "行侠仗义", "百宝囊" };
	/** 达成条件说明 */
	public String[] gaininfo = { "主角等级达到2级", "主角等级达到5级", "主角等级达到10级", "持有金钱达到500两",
			"持有金钱达到5000两", "赢得1场战斗", "赢得50场战斗", "与村中所有人交谈", "完成村长的委托",
			"收集10件物品" };
	/** 成就描述 */
	public String[] info = { "江湖路远，从这里开始。", "已经能独当一面了。", "你的名字开始在江湖流传。",
			"攒下了第一笔钱。", "富甲一方，不愁吃穿。", "第一次战胜了敌人。", "身经百战，所向披靡。",
			"村里的每个人你都认识了。", "村长对你刮目相看。", "行囊里的宝贝越来越多。" };
	/** 目标值（不能为 0） */
	public int[] maxnum = { 2, 5, 10, 500, 5000, 1, 50, 3, 1, 10 };
	/** 检查种类：0 等级，1 金钱，-1 脚本 */
	public byte[] kind = { 0, 0, 0, 1, 1, -1, -1, -1, -1, -1 };
	/** 达成后获得的成就点 */
	public int[] point = { 10, 30, 60, 10, 40, 10, 80, 20, 30, 30 };
	/** 分页：等级、财富、战斗、探索、收集 */
	public int[][] type = { { 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7, 8 }, { 9 } };

	/** 是否达成（存档） */
	public byte[] status;
	/** 当前进度（存档） */
	public int[] num;

	public Success() {
		status = new byte[name.length];
		num = new int[name.length];
	}

	public void reset() {
		for (int i = 0; i < status.length; i++) {
			status[i] = 0;
			num[i] = 0;
		}
		isgain = false;
	}

	/**
	 * 按种类检查：kind 0 传主角等级，kind 1 传当前金钱。进度取较大值，达到目标即获得。
	 */
	public void Checking(int _kind, int value) {
		// Only a money pass clears isgain; a level pass leaves the flag for the next money check.
		if (_kind == 1)
			isgain = false;
		for (int i = 0; i < kind.length; i++) {
			if (kind[i] != _kind || status[i] != 0)
				continue;
			// Progress is clamped to the target and never lowered here. For example, level 7
			// against maxnum 5 stores 5, and a later level 3 leaves it at 5.
			int v = value > maxnum[i] ? maxnum[i] : value;
			if (v > num[i])
				num[i] = v;
			check(i);
		}
	}

	/**
	 * 脚本命令 success,id,value,mode：mode 0 设置进度为 value，mode 1 进度增加 value。
	 */
	public void setSuccess(int id, int value, int mode) {
		if (id < 0 || id >= num.length || status[id] != 0)
			return;
		if (mode == 1)
			num[id] += value;
		else
			num[id] = value;
		if (num[id] < 0)
			num[id] = 0;
		if (num[id] > maxnum[id])
			num[id] = maxnum[id];
		check(id);
	}

	private void check(int id) {
		if (status[id] == 0 && num[id] >= maxnum[id]) {
			status[id] = 1;
			// A failure reaching the manager is swallowed after status is already 1, so the entry
			// stays finished even if no points were added; the total is capped at
			// Info.MAX_SUCCESS.
			try {
				SManager sm = Instance.m_instance.smanager;
				if (sm != null) {
					sm.successnum += point[id];
					if (sm.successnum > Info.MAX_SUCCESS)
						sm.successnum = Info.MAX_SUCCESS;
				}
			} catch (Exception e) {
			}
		}
	}
}
