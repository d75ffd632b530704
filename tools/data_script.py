# 剧情脚本 event.bin（取反存放，Tool.openStream 读取）。
# 格式：short 事件数；每个事件：short 编号，boolean 可重复，short 命令数；
# 每条命令：ubyte 字段数，字段逐个 writeUTF（字段 0 是命令名，须与 SManager 的名字完全一致）。
# 命令用 Python 列表逐字段写出，字段里可以有逗号（如 item[1,3]）。
# 选择项在 choose 的第三个字段里用 '|' 分隔，结果（从 0 开始）在 result 里，用 if result=0 读取。
import os, struct, sys
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import datalib

HERO_START = (5, 5, 2)	# 主角出生格 x, y, 朝向（2 向下），与 tools/data_map.py 的 HERO 一致
# 村长、商人、包袱的对话写在场景文件里（data_map.py）；东边山口的地点事件调用 trigger,12。

EVENTS = []


def event(index, repeated, cmds):
	EVENTS.append((index, repeated, cmds))


# ---------------------------------------------------------------- 0 新游戏
x, y, turn = HERO_START
event(0, True, [
	['aplayer', '1'],				# 云飞入队
	['money', '500'],
	['item', '1', '3'],				# 止血草 ×3
	['item', '3', '1'],				# 回气散 ×1
	['success', '9', '4', '1'],		# 百宝囊（Success 9）数得到的物品件数：村长、包袱、回话的脚本也记
	['scene', '0', str(x), str(y), str(turn)],	# 第一个场景不加转场；场景的 beforecommand 放音乐、切地图界面
	['stage', '4', '0'],			# 切到地图界面（场景脚本已切时重复无害）
	['canfight', '1'],				# 允许遇敌
	['activesms', '1'],				# 开启短信功能：菜单的秘籍页、战斗中的复活/秒杀/买钱（替身 SDK 一律答未付）
	['sethead', '0', '1'],			# 主角头像 /system/4_1.png → say_head0
	['sethead', '1', '2'],			# 村长头像 /system/4_2.png → say_head1
	# 开场旁白：全屏文字
	['ftextposx', '40'],
	['ftextposy', '90'],
	['ftextmaxwidth ', '420'],		# 注意命令名末尾的空格
	['ftextmaxline', '5'],
	['ftext', '1', '1'],
	['say', '-1', '青石村坐落在群山脚下，村民世代务农，日子平静。\n近来后山却不太平，常有山贼和野狼出没。\n少年云飞自幼随村长习武，这一天清晨……'],
	['ftext', '0'],
	['say', '0', '又是个好天气。村长昨天说有事找我，去看看吧。'],
	['say', '-1', '（方向键或屏幕方向盘行走，确认键与人交谈。）'],
	['info', '去找村长谈谈吧。', '60'],
])

# ---------------------------------------------------------------- 1 继续游戏（读取存档 1 后）
event(1, True, [
	['info', '读取进度成功', '40'],
])

# ---------------------------------------------------------------- 2 状态菜单系统页的读取进度（S_Menu 先排 trigger,2 再读档）
event(2, True, [
	['info', '读取进度成功', '40'],
])

# ---------------------------------------------------------------- 100 菜单里读档后
event(100, True, [
	['delay', '1'],
])

# ---------------------------------------------------------------- 12 山口（地点事件：trigger,12）
event(12, True, [
	['choose', '-1', '前面就是后山，要进去看看吗？', '进去|回村'],
	# 先看“回村”：战斗会改写 result，所以战斗分支放在后面
	['if', 'result=1'],
	['say', '0', '还是先回村准备一下吧。'],
	['msprite', '0', '28', '10', '3'],	# 山口在 (29,10)（data_map.py PASS_XY），退回西边一格
	['end'],
	['if', 'result=0'],
	['say', '0', '有人！是山贼！'],
	['fight', '1', '0', '-1', '1', '10'],	# 可逃跑，输了不结束，图片背景，1 个山贼；result 1 胜 0 负
	['if', 'result=1'],
	['say', '0', '山贼被打跑了！回去告诉村长吧。'],
	['prestige', '100'],
	['success', '5', '1', '1'],		# 首战告捷
	['success', '6', '1', '1'],		# 百战之师：山口每胜一场记一场
	['say', '-1', '一番历练，修为增加了一百。'],
	['if', 'mem[20]=1'],			# 接了村长的委托：回村向他回话（data_map.py 村长的 mem[20]）
	['var', 'mem[20]=2'],
	['end'],
	['end'],
	['if', 'result=0'],
	['state', '-1', '-1'],			# 输了或逃跑：恢复满血满气
	['say', '-1', '没能打败山贼，只好先退回来歇口气。'],
	['end'],
	['end'],
])

# ---------------------------------------------------------------- 200+行 状态菜单秘籍页（短信商店）
# S_Menu 第 0 页：确认第 row 行 → result=row，trigger 200+row。各行依次是 game.jad 的 SMS-Intro31..34，
# 从地图右上“秘籍”进入时再接上 SMS-Intro100..101（C_Manual）。
# sendmsg,短信号,1,是否永久记录：付费成功 result=1，未付 result=0，永久商品已买过 result=3。
def shop(index, sms, save, reward, got):
	cmds = [
		['sendmsg', str(sms), '1', '1' if save else '0'],
		['if', 'result=1'],
		['info', '发送成功！\\n' + got],
		['info', '请及时保存游戏。'],
	] + reward + [
		['end'],
		['if', 'result=0'],
		['info', '短信未发送'],
		['end'],
	]
	if save:
		cmds += [
			['if', 'result=3'],
			['info', '已经购买过了'],
			['end'],
		]
	event(index, True, cmds)


shop(200, 31, False, [['money', '10000']], '得到一万两银子')
shop(201, 32, False, [['item', '1', '10'], ['success', '9', '10', '1']], '得到止血草×10')
shop(202, 33, False, [['item', '10', '1'], ['success', '9', '1', '1']], '得到铁剑')
shop(203, 34, False, [['prestige', '500']], '得到500修为')
shop(204, 100, True, [['sdouble', '1']], '战斗经验加倍')
shop(205, 101, True, [['sdouble', '0']], '战斗金钱加倍')


def build():
	o = datalib.Out()
	o.short(len(EVENTS))
	for index, repeated, cmds in EVENTS:
		o.short(index).bool(repeated).short(len(cmds))
		for c in cmds:
			o.ubyte(len(c))
			for f in c:
				o.utf(f)
	datalib.write('/event.bin', o, invert=True)
	# 对话头像占位图（sethead 读 /system/4_<n>.png），已存在的不覆盖
	for n, rgb in ((1, 0x3366cc), (2, 0x996633)):
		path = os.path.join(datalib.DATA, 'system', '4_%d.png' % n)
		if not os.path.exists(path):
			datalib.png('/system/4_%d.png' % n, 48, 56, rgb, 'oval')


if __name__ == '__main__':
	build()
	print('event.bin: %d events' % len(EVENTS))
