# 核心数据生成：set.prm、property.bin、item.bin、news、aaa.bin、colonel.bin、game.jad，
# 以及标题/启动/系统用的占位图（CFlashUI、S_Title、SManager、Resource 的 system_* 图）。
# 运行：python3 tools/data_core.py   （输出到 src/main/assets/480320/）
import os, struct, zlib, colorsys
import datalib
from datalib import Out, frames, shared

INV = True	# Tool.openStream 经 Other.InputStream 逐字节取反读取


# ---------------------------------------------------------------- set.prm（SManager.ReadIni 的顺序）
# Tool 的数组长度：m_GameMenuColor 4，m_LevelProperty 12，PANELBORDERINFO 8（EQUIMENU 固定读 5 个）
def set_prm():
	o = Out()
	# 1 LEVEL_UP：[1][0] [2][0] [3][0]（maxHP 增长） [1][1] [2][1] [3][1]（maxMP 增长）
	for v in (20, 15, 12, 5, 10, 12):
		o.ubyte(v)
	o.ubyte(0)		# ATTACK_STATE
	o.ubyte(50)		# RUNAWAY
	o.ubyte(60)		# HERORUNWAY 逃跑成功率 %
	for s in ('武器', '防具', '饰品', '头盔', '鞋子'):	# EQUIMENU ×5
		o.utf(s)
	o.utf('manual')	# CONTROL
	for c in (0xc8a064, 0x202848, 0x6070a0):	# RectRGB1：外框、底色、内框
		o.int(c)
	o.int(0xffffff)	# COLOR_C
	o.int(0x000000)	# COLOR_B
	o.int(0x4060a0)	# CurCOLOR 选中行
	o.utf('仙术').utf('攻击').utf('防御')	# MAGIC_NAME / ACT / DEF
	o.ubyte(30).ubyte(15).ubyte(0)		# MAX_BELLSTEP, MIN_BELLSTEP, MIDDLE_OFFSET
	for v in (0, 0, 0, 0, 0):			# 标题菜单 x, y, 光标 x, y, h（光标为 0 → 新样式菜单）
		o.short(v)
	o.ubyte(40)		# m_InfoDelay（帧）
	o.ubyte(32)		# m_HeroHeight
	o.ubyte(1)		# m_useHeadPic
	o.ubyte(4)		# m_LoadAniFrame（system_18 帧数，显示“读取中”）
	o.ubyte(4)		# m_UseFaceNum（system_19 帧数）
	o.ubyte(0)		# m_DoubleHurt（暴击几率 %，0 让战斗结果确定）
	for c in (0x202848, 0x303860, 0x6070a0, 0xc8a064):	# m_GameMenuColor ×4
		o.int(c)
	o.int(0xffffff)	# m_GameMenuTextColor
	# m_LevelProperty ×12：(职业-1)*4 + 攻击、防御、法攻、法防 每级增长
	for v in (3, 2, 1, 1,  2, 2, 3, 2,  2, 2, 2, 2):
		o.ubyte(v)
	o.int(0xffffff).int(0x303860).int(0xc8a064)	# 滚动条：箭头、底、块
	o.ubyte(0)		# m_LevelCtrl
	# 升级学习表：(等级, 类型 0 技能/1 道具, 道具号, pindex)
	study = [(2, 0, 20, 1), (3, 1, 1, 1)]
	o.ubyte(len(study))
	for lv, t, item, p in study:
		o.ubyte(lv).byte(t).ubyte(item).ubyte(p)
	text = ['是', '否', '确定', '取消', '学会了', '得到了', '金钱不足', '物品已满', '无法使用', '等级不足',
		'存档成功', '无法存档', '读取成功', '读取失败', '没有可用的物品', '没有可用的仙术', '没有装备', '职业不符',
		'空', '逃跑成功', '逃跑失败', '战斗胜利', '战斗失败', '获得经验', '获得金钱', '无效存档！']
	assert len(text) >= 26
	o.ubyte(len(text))
	for s in text:
		o.utf(s)
	o.ubyte(5)		# EQUIP_COUNT
	o.bool(True)	# EnableMsg
	for v in (440, 10, 20, 20):	# 全屏文字 最大宽、最多行、x、y
		o.short(v)
	o.short(0).short(0)		# m_FightMenuX / Y
	o.ubyte(0).ubyte(0).ubyte(1).ubyte(0)	# NokiaAlpha, CloseAlpha, ShowFightMenu, GoWap
	o.int(0x000000)	# m_ShadowColor
	o.ubyte(0)		# m_bJalousie（0：进场景用效果 0）
	for v in (60, 8, 400, 60):	# m_text_rect：对话框内文字区 x, y, w, h
		o.short(v)
	for v in (6, 70):			# m_head_pos：头像左下角（相对对话框左上角）
		o.short(v)
	for c in (0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff, 0xc0c0c0, 0x808080, 0x000000):
		o.int(c)			# DefaultColor ×10
	# Expressions（Evaluation.calc 的转义：\0 攻方攻击 \1 攻方攻击加成 \10 守方防御 \11 守方防御加成 …）
	o.utf('(\\0+\\1)*2-(\\10+\\11)')		# [0] 普通攻击伤害
	o.utf('\\18+\\4+\\5-\\14-\\15')		# [1] 仙术伤害（\18 = 技能威力）
	o.utf('\\18+\\4+\\5')					# [2] 仙术治疗
	o.short(0)		# m_FightCurOffX
	o.ubyte(99)		# MAX_LEVEL
	o.ubyte(1).byte(0).byte(20)		# CExtern.TITLE_MODE 1 飘雪，从上方，20 片
	for v in (2, 2, 2, 2, 4, 4, 4, 4):	# PANELBORDERINFO ×8
		o.byte(v)
	o.short(0).short(0).short(0)	# m_FightPlayerOff, m_FightEnemyOff, m_FightSpriteOffY
	datalib.write('/set.prm', o, INV)


# ---------------------------------------------------------------- property.bin
# plist：0 等级 1 经验 2 maxHP 3 HP 4 maxMP 5 MP 6 攻击 7 防御 8 法攻 9 法防 10 闪避% 11 金钱 12 职业 13 图像号
PROPS = [
	(1, '云飞', [1, 0, 100, 100, 30, 30, 12, 6, 10, 5, 0, 0, 1, 1], [0, 0, 0, 0, 0], [21], []),
	(2, '灵儿', [1, 0, 80, 80, 50, 50, 8, 5, 14, 8, 0, 0, 2, 2], [0, 0, 0, 0, 0], [21], []),
	# 敌人：经验与金钱为奖励；slist 为 AI（0 = 普通攻击）；ilist 为掉落 (道具, 几率%)
	(10, '山贼', [1, 6, 40, 40, 0, 0, 8, 3, 0, 2, 0, 20, 0, 10], [0, 0, 0, 0, 0], [0], [1, 50]),
	(11, '野狼', [1, 5, 30, 30, 0, 0, 9, 2, 0, 1, 0, 10, 0, 11], [0, 0, 0, 0, 0], [0], [3, 30]),
]


def property_bin():
	o = Out().short(len(PROPS))
	for pid, name, plist, elist, slist, ilist in PROPS:
		o.short(pid).utf(name).shorts(plist).shorts(elist).shorts(slist).shorts(ilist)
	datalib.write('/property.bin', o, INV)


# ---------------------------------------------------------------- item.bin
# apply：药品 [图标, 特效, HP, MP]；装备 [图标, 职业, (属性,数值,0)…, 需要等级, 0,0,0,0]；
# 技能 [图标, 特效, 耗MP, 威力, 需要等级, 当前级, 最高级, 升级后技能号, 升级金钱]；特效号为 /ani/<n>.sp2
ITEMS = [
	(1, 0, '止血草', '恢复60点体力。', 20, [0], [0, 1, 60, 0]),
	(2, 2, '还魂丹', '使倒下的同伴复活。', 100, [1], [1, 1, 50, 0]),
	(3, 0, '回气散', '恢复30点内力。', 30, [2], [2, 1, 0, 30]),
	(10, 10, '铁剑', '普通的铁剑，攻击+8。', 150, [3], [3, 0, 6, 8, 0, 1, 0, 0, 0, 0]),
	(11, 11, '布衣', '粗布衣服，防御+5。', 100, [4], [4, 0, 7, 5, 0, 1, 0, 0, 0, 0]),
	# 装备页的两种拒绝：等级不够（需要5级）、职业不对（灵儿专用）
	(12, 10, '精钢剑', '精钢打造的剑，攻击+20，需要5级。', 400, [3], [3, 1, 6, 20, 0, 5, 0, 0, 0, 0]),
	(13, 10, '玉笛', '灵儿的玉笛，法攻+10。', 300, [3], [3, 2, 8, 10, 0, 1, 0, 0, 0, 0]),
	(20, 24, '火球术', '召唤火球攻击一个敌人，耗内力5。', 0, [5], [5, 2, 5, 20, 2, 1, 2, 22, 200]),
	(21, 20, '回春术', '恢复一名同伴的体力，耗内力6。', 0, [6], [6, 3, 6, 30, 1, 1, 2, 23, 300]),
	# 升到顶级的技能：升级后技能号指向自己（仙术页先读它的需要等级，再判断已到最高级）
	(22, 24, '火球术二重', '更大的火球攻击一个敌人，耗内力8。', 0, [5], [5, 2, 8, 35, 3, 2, 2, 22, 0]),
	(23, 20, '回春术二重', '大量恢复一名同伴的体力，耗内力9。', 0, [6], [6, 3, 9, 50, 2, 2, 2, 23, 0]),
	(30, 31, '信物', '村长交给你的信物。', 0, [0, 0], [7, 0, 0, 0]),
	# 战斗商店第一行（S_Fight：第 0 行是短信买钱，名字取 m_FightShop[1] 这件物品）
	(40, 31, '万两黄金', '发短信得到一万两银子。', 0, [0, 0], [11, 0, 0, 0]),
	(51, 30, '玄玉碎片', '法宝升级材料，可能失败。', 50, [0, 0], [8, 0, 0, 0]),
	(52, 30, '玄玉结晶', '法宝升级材料，必定成功。', 200, [0, 0], [9, 0, 0, 0]),
]


def item_bin():
	o = Out().short(len(ITEMS))
	for iid, kind, name, info, price, effect, apply in ITEMS:
		o.short(iid).byte(kind).utf(name).utf(info).int(price).shorts(effect).shorts(apply)
	datalib.write('/item.bin', o, INV)


# ---------------------------------------------------------------- news（标题“更多游戏”，0 条）
def news():
	datalib.write('/news', Out().byte(0), INV)


# ---------------------------------------------------------------- aaa.bin（CWelcome：sp2 特效号 → PNG 名）
# 每行：PNG 名 后面是用它的 sp2 号，每项以空格结尾，行以 CRLF 分隔。这里每个特效用同号的 PNG。
def aaa_bin():
	rows = ['1 1 ', '2 2 ', '3 3 ']
	data = '\r\n'.join(rows).encode('ascii')
	assert len(data) < 2048
	datalib.write('/aaa.bin', data)


# ---------------------------------------------------------------- colonel.bin（Colonel，普通流）
def colonel_bin():
	o = Out()
	spells = [
		('天雷诀', '引天雷之力，提升攻击。', [(4, 0, 10, 5, 50, '天雷诀一重'), (8, 0, 20, 10, 100, '天雷诀二重'), (12, 0, 30, 15, 0, '天雷诀三重')]),
		('金刚诀', '金刚护体，提升防御。', [(0, 4, 20, 0, 50, '金刚诀一重'), (0, 8, 40, 0, 100, '金刚诀二重'), (0, 12, 60, 0, 0, '金刚诀三重')]),
	]
	o.byte(len(spells))
	for name, info, lv in spells:
		o.utf(name).utf(info)
	for name, info, lv in spells:
		o.byte(len(lv))
		for act, df, hp, mag, gold, inf in lv:
			o.short(act).short(df).short(hp).short(mag).short(gold).utf(inf)
	# 法宝：名字, 图号, mag（<=0 为 -天书号，>0 为技能道具号）, 学习所需修为, 类型（0 属性 1 金钱% 2 经验%）
	cols = [
		('青锋剑灵', 0, 0, 50, 0, [(5, 2, 20, 5, 0, 0, 100, 100), (10, 4, 40, 10, 0, 0, 200, 60), (15, 6, 60, 15, 0, 0, 0, 40)]),
		('聚宝盆', 1, -1, 80, 1, [(0, 0, 0, 0, 10, 0, 100, 100), (0, 0, 0, 0, 20, 0, 200, 60), (0, 0, 0, 0, 30, 0, 0, 40)]),
		('悟道石', 2, 20, 60, 2, [(0, 0, 0, 0, 0, 10, 100, 100), (0, 0, 0, 0, 0, 20, 200, 60), (0, 0, 0, 0, 0, 30, 0, 40)]),
	]
	o.byte(len(cols))
	for name, pic, mag, teach, typ, lv in cols:
		o.utf(name).byte(pic).short(mag).short(teach).byte(typ)
	for name, pic, mag, teach, typ, lv in cols:
		o.byte(len(lv))
		for act, df, hp, mg, money, exp, gold, prob in lv:
			o.short(act).short(df).short(hp).short(mg).short(money).short(exp).short(gold).byte(prob)
	datalib.write('/colonel.bin', o)


# ---------------------------------------------------------------- game.jad（Midlet.getJadInfo）
def game_jad():
	lines = [
		'PayLeft: 点播',
		'PayRight: 返回',
		'SMS-MaxCount: 30',
		'smsMax: 本游戏的全部短信内容都已购买，感谢您的支持！',
		'SMS-Tips: 短信已达上限，感谢支持！',
		# 短信商品 "图标 品质 名称 资费;"（图标为 /system/10.png 的格号）
		'SMS-Intro20: 1 1 原地复活 2元;',
		'SMS-Intro21: 11 1 万两黄金 2元;',
		'SMS-Intro22: 5 2 一键秒杀 2元;',
		'SMS-Intro23: 9 1 五百修为 2元;',
		'SMS-Intro31: 11 1 万两黄金 2元;',
		'SMS-Intro32: 0 1 止血草礼包 1元;',
		'SMS-Intro33: 3 2 神兵铁剑 2元;',
		'SMS-Intro34: 9 2 五百修为 2元;',
		'SMS-Intro100: 12 1 双倍经验 2元;',
		'SMS-Intro101: 13 1 双倍金钱 2元;',
		'GameInfo-Text1: 你愿意帮村长这个忙吗？',
		'GameInfo-Text2: 要出发去山口吗？',
	]
	path = os.path.join(datalib.DATA, 'game.jad')
	with open(path, 'w', encoding='utf-8', newline='\n') as f:
		f.write('\n'.join(lines) + '\n')


# ---------------------------------------------------------------- 占位图
def art():
	# CFlashUI：闪屏 logo，居中
	datalib.png('/logo.png', 240, 120, 0xd0a040, 'oval')
	# S_Title
	datalib.png('/logoback.png', 480, 320, 0x1c3a5c)		# 标题背景（深蓝）
	frames('/menu.png', 130, 40, 6, vertical=True)			# 6 行菜单：新游戏/继续/帮助/关于/声音/退出，画在 x=343, y=20+40i
	datalib.words('/menu.png', ['新游戏', '继续游戏', '帮助', '关于', '声音', '退出'], 130, 40, vertical=True, color=0x202020)
	datalib.png('gamelogo.png', 200, 60, 0xe8c860, 'oval')	# 游戏标志，画在 (6,11)
	datalib.button('touch_continue.png', 80, 20, 0xf0f0f0, '点击继续')	# 画在 (390,31)
	datalib.button('open.png', 67, 28, 0x2e9e44, '是')		# 声音提示：开（左下）
	datalib.button('close.png', 67, 28, 0xc0392b, '否')		# 声音提示：关（右下）
	datalib.button('exit.png', 67, 28, 0x8e44ad, '退出')		# 退出（右下）
	datalib.button('downLoad.png', 67, 28, 0x16a085, '下载')	# 下载（左下，未用的状态）
	if shared('sure.png'):
		datalib.button('sure.png', 67, 28, 0x2e9e44, '确定')
	if shared('cancel.png'):
		datalib.button('cancel.png', 67, 28, 0xc0392b, '取消')
	# SManager
	datalib.button('/tok.png', 48, 24, 0x3d7ab8, '菜单')		# 地图左上“系统菜单”按钮（Tool.inSystemMenu）
	datalib.button('/tce.png', 48, 24, 0xb83d7a, '秘籍')		# 地图右上“秘籍”按钮（Tool.inSkillList）：状态菜单的短信商店页
	datalib.button('/nce.png', 48, 24, 0x7ab83d, '返回')		# 短信说明页右下“返回”
	datalib.png('/system/30.png', 200, 60, 0xf0d040)		# 升级提示
	datalib.png('/system/9.png', 16, 16, 0xffe080, 'oval')	# 光标（system_9）
	frames('/system/11.png', 7, 11, 10)					# 数字 7×11 ×10（system_11）
	frames('/system/18.png', 24, 24, 4, shape='oval')		# 读取动画 4 帧（system_18）
	frames('/system/19.png', 16, 16, 4, shape='oval')		# 表情图标 4 帧（system_19）
	datalib.png('/system/25.png', 470, 76, 0x243c6c)		# 地图对话框（system_25）
	datalib.png('/system/251.png', 470, 76, 0x3c2c5c)		# 其他界面的对话框（system_251）
	datalib.png('/system/26.png', 200, 120, 0x2c4c3c)		# 面板（system_26）
	datalib.png('/system/28.png', 480, 320, 0x101018, 'frame')	# 遮罩（system_28）
	frames('/system/29.png', 6, 6, 3, shape='oval')			# 标题飘雪 3 帧（system_29）
	if shared('/system/10.png'):
		frames('/system/10.png', 14, 14, 15)				# 道具图标 14×14 ×15（system_10）


if __name__ == '__main__':
	set_prm()
	property_bin()
	item_bin()
	news()
	aaa_bin()
	colonel_bin()
	game_jad()
	art()
	print('data_core: done')
