# 地图助手的数据：场景、地图图块、精灵图、全部 .sp2 动画。运行：python3 tools/data_map.py
#
# ---------------------------------------------------------------- 场景文件 /scene<n>.bin（取反存储，S_Main.loadScene 读）
#   UTF   场景名
#   UTF   mapimage（如 "map_0"：图块集 /mappic/0.png；S_Fight 也取 '_' 后一位作战斗地图的图块集）
#   short 地表图块文件号 m → /mapdata/<m>.map（不取反：int 宽, int 高, 1 字节 0, 宽*高 字节图块号，0 不画）
#   short 遇敌战斗背景（fight 命令第 3 项：>=0 为 /mapdata/<k>.map，<0 为 /mappic/<-k>.png）
#   宽*高 byte  障碍表 mapblock（0 可走，255 障碍；Control.canMove 把 >=7 当作挡路，7+index 是精灵占位，
#               所以障碍用 255（target 算出 121，不是任何精灵）；1..6 可走）
#   byte  音乐号（-1 不换），byte 循环次数
#   bool  可存档
#   ubyte n + n×short   遇敌怪物 id（S_Main.monster）
#   ubyte n + n×(short x, short y)   不可存档点 noplace
#   ubyte n 精灵（主角 0 不在文件里，由 loadScene 按传入的位置建立）；每个：
#       short index, UTF 名字, short x, short y, byte 朝向, byte 状态, byte 速度（Info.SPEED_MOVE 下标）,
#       byte 动画速度, UTF 动画名（/sprite/<名>.sp2）, short 图片号（sprite_<n> = /sprite/<n>.png）,
#       UTF 控制方式（still / still2 / auto / fight / serial / manual）, byte 活动范围, short 宽, short 高,
#       脚本 action（被触发时执行）, 脚本 serial（serial 控制方式的命令队列）
#   ubyte n 地点事件；每个：ubyte 点数 + 点数×(short x, short y)，脚本
#   脚本 beforecommand（进入场景时执行）
#   脚本 = ubyte 命令条数（0 = 无）；每条 ubyte 项数 + 各项 UTF（第 0 项是命令名）
#
# ---------------------------------------------------------------- 动画 .sp2（不取反，Animation 读）
#   ubyte 版本 1；short 帧数；每帧：ubyte 图块数，每块 byte 类型：
#       0 图片切块：short sx, sy, w, h, dx, dy；byte transform
#       1 填充矩形：int argb（alpha 0 或 255 为不透明，其他半透明）；short dx, dy, w, h
#       2 矩形边框：int rgb；short dx, dy, w, h
#     ubyte 参考点数 + (short x, y)…；ubyte 碰撞框数 + (short x, y, w, h)…
#   short 序列数；每序列：byte 循环（1 循环，0 播一次停在末步），ubyte 步数 + (short 帧号, ubyte 持续帧数)…
#   坐标相对绘制原点；图片为构造时给的 pngBase + ".png"（地图精灵用 sprite_<n> 图片）。
#
# 地图精灵：序列 = 状态 + 朝向（0 上 1 右 2 下 3 左），状态 0 站立、4 行走；原点在所站格子的底边中点。
import os, struct, zlib
import datalib
from datalib import Out, png_rgba

# ---------------------------------------------------------------- 图片
def rgb(c, a=255):
	return ((c >> 16) & 255, (c >> 8) & 255, c & 255, a)


# ---------------------------------------------------------------- .sp2 写入
class Sp2:
	def __init__(self):
		self.frames = []	# (pieces, refs, cols)
		self.seqs = []		# (loop, [(frame, ticks)])

	def frame(self, pieces=(), refs=(), cols=()):
		self.frames.append((list(pieces), list(refs), list(cols)))
		return len(self.frames) - 1

	def seq(self, steps, loop=True):
		self.seqs.append((loop, list(steps)))
		return len(self.seqs) - 1

	def write(self, name):
		o = Out().ubyte(1).short(len(self.frames))
		for pieces, refs, cols in self.frames:
			o.ubyte(len(pieces))
			for p in pieces:
				if p[0] == 'img':		# ('img', sx, sy, w, h, dx, dy[, transform])
					o.byte(0)
					for v in p[1:7]:
						o.short(v)
					o.byte(p[7] if len(p) > 7 else 0)
				else:					# ('fill'|'rect', argb, dx, dy, w, h)
					o.byte(1 if p[0] == 'fill' else 2).int(p[1])
					for v in p[2:6]:
						o.short(v)
			o.ubyte(len(refs))
			for x, y in refs:
				o.short(x).short(y)
			o.ubyte(len(cols))
			for c in cols:
				for v in c:
					o.short(v)
		o.short(len(self.seqs))
		for loop, steps in self.seqs:
			o.byte(1 if loop else 0).ubyte(len(steps))
			for f, t in steps:
				o.short(f).ubyte(t)
		datalib.write(name, o)


def fill(c, x, y, w, h, a=255):
	return ('fill', (a << 24) | c, x, y, w, h)


def rect(c, x, y, w, h):
	return ('rect', 0xff000000 | c, x, y, w, h)


# ---------------------------------------------------------------- 地图图块 /mappic/0.png（8 块一行，24 像素）
TILES = [
	0x000000,	# 0 不画
	0xb8d8a0,	# 1 草地（浅）
	0xe0cf9c,	# 2 土路
	0x808080,	# 3 石墙（灰）
	0x4a80c0,	# 4 水
	0xa04a30,	# 5 屋顶
	0x6a6a6a,	# 6 井
	0xe8e070,	# 7 地上的包袱（地点事件）
	0x2f6a2f,	# 8 树
]


def tile_pixel(x, y):
	t = x // 24 + (y // 24) * 8
	if t == 0 or t >= len(TILES):
		return (0, 0, 0, 0)
	c = TILES[t]
	lx, ly = x % 24, y % 24
	if t in (3, 5) and (lx == 0 or ly == 0 or lx == 23 or ly == 23):
		c = 0x505050			# 墙和屋顶描边，看得出一块块
	if t == 7 and not (6 <= lx < 18 and 6 <= ly < 18):
		c = TILES[1]			# 草地上一个黄色小包袱
	if t == 8 and not ((lx - 12) ** 2 + (ly - 12) ** 2 <= 110):
		c = TILES[1]
	return rgb(c)


png_rgba('/mappic/0.png', 24 * 8, 24 * 2, tile_pixel)

# ---------------------------------------------------------------- 场景 0：青石村（30×20）
W, H = 30, 20
GRASS, PATH, WALL, WATER, ROOF, WELL, BAG, TREE = 1, 2, 3, 4, 5, 6, 7, 8
tiles = [[GRASS] * W for _ in range(H)]
block = [[0] * W for _ in range(H)]


def put(x, y, t, b):
	tiles[y][x] = t
	block[y][x] = b


for x in range(W):
	put(x, 10, PATH, 0)
for y in range(1, H - 1):
	put(15, y, PATH, 0)
for x in range(W):						# 四周石墙
	put(x, 0, WALL, 1)
	put(x, H - 1, WALL, 1)
for y in range(H):
	put(0, y, WALL, 1)
	put(W - 1, y, WALL, 1)
put(W - 1, 10, PATH, 0)					# 东边山口（地点事件 trigger,12）
for x0, y0, x1, y1 in ((2, 1, 5, 3), (20, 2, 24, 4), (9, 14, 12, 16)):	# 三间房子
	for y in range(y0, y1 + 1):
		for x in range(x0, x1 + 1):
			put(x, y, ROOF, 1)
for y in range(13, 16):					# 池塘
	for x in range(18, 21):
		put(x, y, WATER, 1)
for x, y in ((8, 7), (22, 14), (25, 7), (3, 16)):	# 树
	put(x, y, TREE, 1)
put(12, 7, WELL, 1)						# 井
put(6, 12, BAG, 0)						# 包袱（地点事件）

m = Out().int(W).int(H).ubyte(0)
for y in range(H):
	for x in range(W):
		m.ubyte(tiles[y][x])
datalib.write('/mapdata/0.map', m)

HERO = (5, 5, 2)			# trigger 0 里的 scene,0,5,5,2
CHIEF = (8, 4, 2)			# 村长 sprite 1
MERCHANT = (17, 8, 3)		# 商人 sprite 2
BAG_XY = (6, 12)			# 包袱地点事件
PASS_XY = (29, 10)			# 山口地点事件
for x, y, _ in (HERO, CHIEF, MERCHANT):
	assert block[y][x] == 0
assert block[BAG_XY[1]][BAG_XY[0]] == 0 and block[PASS_XY[1]][PASS_XY[0]] == 0


def script(o, cmds):
	o.ubyte(len(cmds))
	for c in cmds:
		o.ubyte(len(c))
		for f in c:
			o.utf(f)


CHIEF_ACTION = [
	['var', 'mem[23]=1'],			# 踏遍村庄：和村长说过话（mem[24] 商人）
	['if', 'mem[24]=1'],
	['success', '7', '3', '0'],		# 村里的人都说过话了：成就 7 达成
	['end'],
	# mem[20]：0 没接委托，1 接了（礼物已给），2 山口打跑了山贼（event.bin 12），3 已回话
	['if', 'mem[20]=3'],
	['say', '1', '多亏了你，后山太平多了。'],
	['end'],
	['if', 'mem[20]=2'],
	['var', 'mem[20]=3'],
	['say', '0', '村长，山口的山贼被我打跑了！'],
	['item', '51', '1'],
	['item', '52', '1'],
	['prestige', '100'],
	['success', '8', '1', '1'],		# 行侠仗义
	['success', '9', '2', '1'],		# 百宝囊：得到的物品件数
	['say', '1', '好样的！这块玄玉碎片和玄玉结晶拿去升级法宝，\n你为村里除害，修为也长了一百。'],
	['end'],
	['if', 'mem[20]<2'],
	['say', '1', '云飞，你来了。\n后山最近常有山贼和野狼下山扰民。'],
	['choose', '1', '你愿意替村里去后山看看吗？', '愿意|再想想'],
	['if', 'result=0'],
	['say', '0', '交给我吧！'],
	['if', 'mem[20]=0'],
	['var', 'mem[20]=1'],
	['item', '30', '1'],
	['item', '1', '2'],
	['money', '100'],
	['setcolonel', '0', '1'],		# 法宝 0 青锋剑灵（colonel.bin）
	['success', '9', '3', '1'],
	['say', '1', '这块信物和两株止血草你带上，\n再拿一百两做盘缠。'],
	['say', '1', '还有这件法宝青锋剑灵，\n在菜单的法宝栏里装备上它。'],
	['end'],
	['say', '1', '从村子东边的山口出去就是后山，小心行事。'],
	['end'],
	['if', 'result=1'],
	['say', '1', '唉，那你再考虑考虑吧。'],
	['end'],
	['end'],
]
MERCHANT_ACTION = [
	['var', 'mem[24]=1'],
	['if', 'mem[23]=1'],
	['success', '7', '3', '0'],
	['end'],
	['say', '2', '客官，看看我的货吧！'],
	['shop', '0', '1', '3', '10', '11', '51', '52'],	# 51、52 法宝升级材料
]
BAG_EVENT = [
	['if', 'mem[21]=0'],
	['var', 'mem[21]=1'],
	['say', '0', '路边有个包袱，\n里面有一瓶回气散和五十两碎银子。'],
	['item', '3', '1'],
	['success', '9', '1', '1'],
	['money', '50'],
	['msprite', '0', str(BAG_XY[0]), str(BAG_XY[1] + 1), '2'],	# 主角退到包袱下面一格
	['end'],
]
PASS_EVENT = [
	['trigger', '12'],			# 文本助手 event.bin 的山口事件（选择 → 战斗）
]
BEFORE = [
	['stage', '4', '0'],		# 先切到地图界面再显示文字
	['setbefall', '20', '10'],	# 遇敌步数 10..20
	['say', '-1', '【青石村】'],
]


def sprite(o, index, name, x, y, turn, img, control, action, anim='1', state=0, speed=2, aspeed=3, rng=0):
	o.short(index).utf(name).short(x).short(y).byte(turn).byte(state).byte(speed).byte(aspeed)
	o.utf(anim).short(img).utf(control).byte(rng).short(24).short(24)
	script(o, action)
	script(o, [])


s = Out()
s.utf('青石村').utf('map_0').short(0).short(20)		# 遇敌用战斗助手的 /mapdata/20.map
for y in range(H):
	for x in range(W):
		s.ubyte(255 if block[y][x] else 0)
s.byte(0).byte(-1)				# 音乐 0，循环
s.bool(True)
s.ubyte(2).short(10).short(11)	# 山贼、野狼
s.ubyte(2).short(BAG_XY[0]).short(BAG_XY[1]).short(PASS_XY[0]).short(PASS_XY[1])
s.ubyte(2)
sprite(s, 1, '村长', CHIEF[0], CHIEF[1], CHIEF[2], 2, 'still2', CHIEF_ACTION)
sprite(s, 2, '商人', MERCHANT[0], MERCHANT[1], MERCHANT[2], 3, 'still2', MERCHANT_ACTION)
s.ubyte(2)
s.ubyte(1).short(BAG_XY[0]).short(BAG_XY[1])
script(s, BAG_EVENT)
s.ubyte(1).short(PASS_XY[0]).short(PASS_XY[1])
script(s, PASS_EVENT)
script(s, BEFORE)
datalib.write('/scene0.bin', s, invert=True)

# ---------------------------------------------------------------- 地图精灵 /sprite/1.sp2 + /sprite/<n>.png（24×32）
SPRITE_COLORS = {1: 0x2f5fd0, 2: 0x2e9e44, 3: 0xe0c020, 10: 0xd03030, 11: 0xb04040}
for n, c in SPRITE_COLORS.items():
	def sp(x, y, c=c):
		dx, dy = (x + 0.5 - 12) / 12, (y + 0.5 - 16) / 16
		if dx * dx + dy * dy <= 1:
			return rgb(c)
		return (0, 0, 0, 0)
	png_rgba('/sprite/%d.png' % n, 24, 32, sp)

a = Sp2()
# 朝向标记：一块深色小方块，画在身体朝向的一边
MARK = {0: (-4, -30, 8, 5), 1: (5, -20, 5, 8), 2: (-4, -10, 8, 5), 3: (-10, -20, 5, 8)}
stand = []
walk = []
for t in range(4):
	mx, my, mw, mh = MARK[t]
	stand.append(a.frame([('img', 0, 0, 24, 32, -12, -32), fill(0x202020, mx, my, mw, mh)]))
	walk.append(a.frame([('img', 0, 0, 24, 32, -12, -34), fill(0x202020, mx, my - 2, mw, mh)]))
for t in range(4):
	a.seq([(stand[t], 8)])
for t in range(4):
	a.seq([(walk[t], 2), (stand[t], 2)])
a.write('/sprite/1.sp2')

# ---------------------------------------------------------------- 光标
# /system/ani/9.sp2 大光标：以原点为中心 40×40 的闪烁黄框（战斗中的人物、菜单项）
a = Sp2()
f0 = a.frame([rect(0xffe040, -20, -20, 40, 40), rect(0xffe040, -19, -19, 38, 38)])
f1 = a.frame([rect(0xfff0a0, -22, -22, 44, 44)])
a.seq([(f0, 6), (f1, 6)])
a.write('/system/ani/9.sp2')
# /system/ani/2.sp2 小光标（手）：画在列表行左边
a = Sp2()
f0 = a.frame([fill(0xffe040, -14, 5, 10, 10), fill(0xffffff, -6, 8, 4, 4)])
f1 = a.frame([fill(0xffe040, -12, 5, 10, 10), fill(0xffffff, -4, 8, 4, 4)])
a.seq([(f0, 6), (f1, 6)])
a.write('/system/ani/2.sp2')

# ---------------------------------------------------------------- 头像 /system/ani/3_<n>.sp2 + png（40×40，原点左上）
# 序列 0 战斗当前行动者，1 战斗队伍面板，2 菜单
HEADS = {1: 0x2f5fd0, 2: 0xd060a0, 10: 0xd03030, 11: 0xb04040}
for n, c in HEADS.items():
	def hp(x, y, c=c):
		if x < 2 or y < 2 or x >= 38 or y >= 38:
			return rgb(0xf0f0f0)
		dx, dy = (x - 20) / 12, (y - 18) / 13
		return rgb(0xf0d0b0) if dx * dx + dy * dy <= 1 else rgb(c)
	png_rgba('/system/ani/3_%d.png' % n, 40, 40, hp)
	a = Sp2()
	f = a.frame([('img', 0, 0, 40, 40, 0, 0)])
	for k in range(3):
		a.seq([(f, 10)])
	a.write('/system/ani/3_%d.sp2' % n)

# ---------------------------------------------------------------- 战斗身体 /system/ani/1_<n>.sp2 + png（32×48，原点在身体中心）
# 序列：0 待机（循环）1 攻击（一次，第 3 步有碰撞框 = 命中帧）2 施法（循环）3 受伤（一次）4 死亡（循环）
BODIES = {1: 0x2f5fd0, 2: 0xd060a0, 10: 0xd03030, 11: 0xb04040}
for n, c in BODIES.items():
	enemy = n >= 10
	def bp(x, y, c=c):
		dx, dy = (x + 0.5 - 16) / 16, (y + 0.5 - 24) / 24
		return rgb(c) if dx * dx + dy * dy <= 1 else (0, 0, 0, 0)
	png_rgba('/system/ani/1_%d.png' % n, 32, 48, bp)
	d = 1 if enemy else -1			# 攻击时向对方冲
	a = Sp2()
	body = lambda ox=0, oy=0: ('img', 0, 0, 32, 48, -16 + ox, -24 + oy)
	idle0 = a.frame([body()])
	idle1 = a.frame([body(0, -2)])
	atk = [a.frame([body(d * k * 4)]) for k in range(1, 4)]
	hit = a.frame([body(d * 16), fill(0xffffff, -16 + d * 16 + (16 if d > 0 else -8), -8, 8, 16)],
		cols=[(-16 + d * 16, -24, 32, 48)])
	back = a.frame([body(d * 8)])
	cast0 = a.frame([body(), fill(0x80c0ff, -20, -28, 40, 56, 0x60)])
	cast1 = a.frame([body(0, -2), fill(0xc0e0ff, -22, -30, 44, 60, 0x60)])
	hurt0 = a.frame([body(-d * 4), fill(0xffffff, -16 - d * 4, -24, 32, 48, 0x90)])
	hurt1 = a.frame([body(-d * 6)])
	dead = a.frame([fill(c, -24, 8, 48, 16), rect(0x202020, -24, 8, 48, 16)])
	a.seq([(idle0, 8), (idle1, 8)])
	a.seq([(atk[0], 2), (atk[1], 2), (atk[2], 2), (hit, 3), (back, 2), (idle0, 2)], loop=False)
	a.seq([(cast0, 4), (cast1, 4)])
	a.seq([(hurt0, 3), (hurt1, 3), (hurt0, 3), (idle0, 2)], loop=False)
	a.seq([(dead, 10)])
	a.write('/system/ani/1_%d.sp2' % n)

# ---------------------------------------------------------------- 特效 /ani/<id>.sp2 + png（道具、技能 apply[1]）
# 编号按 tools/data_core.py 的 item.bin：1 药品（绿）2 火球术（红，命中帧带 1 个参考点 = 白闪）3 回春术（浅绿）
# 4 备用（蓝）
EFFECTS = {1: (0x40e060, False), 2: (0xff5020, True), 3: (0xa0ff80, False), 4: (0x4090ff, False)}
for eid, (c, flash) in EFFECTS.items():
	png_rgba('/ani/%d.png' % eid, 16, 16, lambda x, y, c=c: rgb(c) if (x - 7.5) ** 2 + (y - 7.5) ** 2 <= 56 else (0, 0, 0, 0))
	a = Sp2()
	steps = []
	for k, r in enumerate((6, 12, 18, 24, 30, 24)):
		pieces = [fill(c, -r, -r, 2 * r, 2 * r, 0xa0), ('img', 0, 0, 16, 16, -8, -8)]
		hitframe = k == 3
		f = a.frame(pieces, refs=[(0, 0)] if hitframe and flash else [],
			cols=[(-r, -r, 2 * r, 2 * r)] if hitframe else [])
		steps.append((f, 3))
	a.seq(steps, loop=False)
	a.write('/ani/%d.sp2' % eid)

# ---------------------------------------------------------------- 战斗界面 /system/ani/0.sp2（原点 = 屏幕中心 240,160）
# 底部面板 y 84..158（屏幕 244..318）；屏幕上的虚拟键（Tool.vKey，S_Fight 最后画）盖在上面：方向键 x 12..144 y 182..314，
# A 键 424..468 × 248..292，B 键 372..416 × 270..314。面板上的东西都放在方向键与 B 键之间（屏幕 x 146..370）或 A/B 键上方。
# 参考点：0 头像 1 HP 底板 2 MP 底板 3 HP 数字 4 MP 数字 5 标题（屏幕上方）
# 序列 1：6..10 五个指令（十字）；序列 2/3：6 上箭头 7 下箭头，碰撞框 0 列表（20 像素一行）1 说明；序列 4 另加 8 金钱
# 序列 5：0..2 头像 3..5 HP 底板 6..8 MP 底板 9..11 HP 数字 12..14 MP 数字 15 标题
PANEL = 0x1c2a4a
BORDER = 0xc0c8e0
HEAD = (-52, 90)			# 屏幕 188..228 × 250..290，右边 HP/MP 底板与数字在屏幕 x 236..326
base_pieces = [fill(PANEL, -238, 84, 476, 74), rect(BORDER, -238, 84, 476, 74), rect(BORDER, HEAD[0] - 2, HEAD[1] - 2, 44, 44)]
base_refs = [HEAD, (HEAD[0] + 48, 92), (HEAD[0] + 48, 120), (HEAD[0] + 48, 104), (HEAD[0] + 48, 132), (0, -140)]
a = Sp2()
f0 = a.frame(base_pieces, base_refs)
# 指令是十字，和 S_Fight.keyPressed（GS_SELECTACTION）的走法一致：攻击在中间，右 技能，下 行囊，左 商店，上 一键必杀。
# 放在右边 A/B 键上方（屏幕中心 416,182，间距 42：x 356..476，y 122..242；大光标 44 见方也不碰 A 键），
# 面板从底部往上长出一块（屏幕 350..478 × 116..244）；我方最靠右的人站在 x 330（身体到 346），不被盖住。
CROSS = (176, 22)
CROSS_STEP = 42
cmd_refs = [CROSS, (CROSS[0] + CROSS_STEP, CROSS[1]), (CROSS[0], CROSS[1] + CROSS_STEP),
	(CROSS[0] - CROSS_STEP, CROSS[1]), (CROSS[0], CROSS[1] - CROSS_STEP)]
cross_pieces = [fill(PANEL, 110, -44, 128, 128), rect(BORDER, 110, -44, 128, 128)]
# 指令按钮带字：从 /system/ani/0.png（tools/data_fight.py 画）切第 i 个 36x36 格
f1 = a.frame(base_pieces + cross_pieces + [('img', i * 36, 0, 36, 36, x - 18, y - 18) for i, (x, y) in enumerate(cmd_refs)],
	base_refs + cmd_refs)
LIST = (-224, -124, 200, 140)		# 7 行；框底到屏幕 y 182，正好在方向键上键之上
INFO = (-10, -124, 230, 100)
list_pieces = [fill(PANEL, LIST[0] - 6, LIST[1] - 6, LIST[2] + 12, LIST[3] + 12), rect(BORDER, LIST[0] - 6, LIST[1] - 6, LIST[2] + 12, LIST[3] + 12),
	fill(PANEL, INFO[0] - 6, INFO[1] - 6, INFO[2] + 12, INFO[3] + 12), rect(BORDER, INFO[0] - 6, INFO[1] - 6, INFO[2] + 12, INFO[3] + 12)]
arrow_refs = [(LIST[0] + LIST[2] - 10, LIST[1] - 2), (LIST[0] + LIST[2] - 10, LIST[1] + LIST[3] + 2)]
f2 = a.frame(base_pieces + list_pieces, base_refs + arrow_refs, [LIST, INFO])
f4 = a.frame(base_pieces + list_pieces, base_refs + arrow_refs + [(INFO[0], INFO[1] + INFO[3] - 16)], [LIST, INFO])
# 全队面板：方向键与 B 键之间三栏，每栏 74 宽（屏幕 x 148、222、296 起）：头像在上，下面两条小底板（60x10），
# 数字压在底板上（数字条有黑边）
cols = [-92, -18, 56]
party_pieces = [fill(PANEL, -238, 84, 476, 74), rect(BORDER, -238, 84, 476, 74)]
party_refs = [(x + 17, 87) for x in cols] + [(x + 7, 130) for x in cols] + [(x + 7, 144) for x in cols] \
	+ [(x + 9, 129) for x in cols] + [(x + 9, 143) for x in cols] + [(0, -140)]
f5 = a.frame(party_pieces, party_refs)
for f in (f0, f1, f2, f2, f4, f5):
	a.seq([(f, 10)])
a.write('/system/ani/0.sp2')

# ---------------------------------------------------------------- 菜单界面 /system/ani/4.sp2（原点 = 屏幕中心）
BG = 0x1e1408
BAR = 0x4a3018
PAN = 0x4a3520
EDGE = 0xc8a060


def panel(x, y, w, h):
	return [fill(PAN, x, y, w, h), rect(EDGE, x, y, w, h)]


a = Sp2()
# 0 背景、顶栏：0..7 图标位（sebar 40×32 左上角），8 修为 9 金钱；碰撞框 0 页面区域
f = a.frame([fill(BG, -240, -160, 480, 320), fill(BAR, -240, -160, 480, 40), fill(BAR, -240, 136, 480, 24)],
	[(-232 + i * 56, -156) for i in range(8)] + [(-200, 142), (100, 142)],
	[(-236, -116, 472, 248)])
a.seq([(f, 10)])
# 1 人物面板（drawPlayer：相对页面给出的原点）0 头像 1 等级 2 HP 底板 3 MP 底板 4 HP 数字 5 MP 数字
#   6 EXP 底板 7 EXP 数字 8..11 属性 12/13 左右箭头
f = a.frame([], [(0, 0), (46, 2), (46, 20), (46, 46), (46, 31), (46, 57), (46, 72), (46, 81),
	(0, 100), (0, 120), (0, 140), (0, 160), (-4, 20), (136, 20)])
a.seq([(f, 10)])
PLAYER = (-226, -108)		# 人物面板原点
player_panel = panel(-232, -114, 146, 244)
# 2 法宝：0 等级 1 画像 2 人物名 3 已装备法宝名 4..7 属性 8 金钱/经验 9/10 左右箭头 11/12 上下箭头；碰撞框 0 说明 1 列表
L2 = (-70, -106, 180, 100)
I2 = (-70, 6, 290, 100)
f = a.frame(player_panel + panel(L2[0] - 6, L2[1] - 6, L2[2] + 12, L2[3] + 12) + panel(I2[0] - 6, I2[1] - 6, I2[2] + 12, I2[3] + 12),
	[(-166, -52), (-200, -36), (-226, -108), (-226, -86), (-226, -6), (-226, 14), (-226, 34), (-226, 54), (-226, 76),
	 (-226, -100), (-96, -100), (L2[0] + L2[2] + 10, L2[1] + 16), (L2[0] + L2[2] + 10, L2[1] + L2[3] - 16)],
	[I2, L2])
a.seq([(f, 10)])
# 3 装备：0 人物面板 1/2 上下箭头；碰撞框 0 装备栏 1 候选 2 说明
S3 = (-70, -106, 130, 100)
C3 = (76, -106, 150, 80)
I3 = (-70, 6, 296, 100)
f = a.frame(player_panel + panel(S3[0] - 6, S3[1] - 6, S3[2] + 12, S3[3] + 12) + panel(C3[0] - 6, C3[1] - 6, C3[2] + 12, C3[3] + 12)
	+ panel(I3[0] - 6, I3[1] - 6, I3[2] + 12, I3[3] + 12),
	[PLAYER, (C3[0] + C3[2] - 10, C3[1] + 16), (C3[0] + C3[2] - 10, C3[1] + C3[3] - 16)], [S3, C3, I3])
a.seq([(f, 10)])
# 4 物品：0..2 分类标签 3 人物面板 4/5 上下箭头；碰撞框 0 列表 1 说明
L4 = (-70, -84, 290, 100)
I4 = (-70, 28, 290, 78)
f = a.frame(player_panel + panel(L4[0] - 6, L4[1] - 6, L4[2] + 12, L4[3] + 12) + panel(I4[0] - 6, I4[1] - 6, I4[2] + 12, I4[3] + 12),
	[(-70, -112), (-4, -112), (62, -112), PLAYER, (L4[0] + L4[2] - 10, L4[1] + 16), (L4[0] + L4[2] - 10, L4[1] + L4[3] - 16)],
	[L4, I4])
a.seq([(f, 10)])
# 5 仙术：0 人物面板 1/2 上下箭头；碰撞框 0 列表 1 说明
L5 = (-70, -106, 290, 100)
I5 = (-70, 6, 290, 100)
f = a.frame(player_panel + panel(L5[0] - 6, L5[1] - 6, L5[2] + 12, L5[3] + 12) + panel(I5[0] - 6, I5[1] - 6, I5[2] + 12, I5[3] + 12),
	[PLAYER, (L5[0] + L5[2] - 10, L5[1] + 16), (L5[0] + L5[2] - 10, L5[1] + L5[3] - 16)], [L5, I5])
a.seq([(f, 10)])
# 6 战绩：0..4 标签 5 总数 6/7 上下箭头；碰撞框 0 列表（6 行）1 目标 2 说明
#   标签字是图 /system/ani/4.png（data_menu.py 做：5 格 48x18 横排 等级 财富 战斗 探索 收集），画在参考点右边
L6 = (-226, -84, 220, 120)
G6 = (20, -84, 206, 40)
D6 = (20, -30, 206, 150)
f = a.frame(panel(L6[0] - 6, L6[1] - 6, L6[2] + 12, L6[3] + 12) + panel(G6[0] - 6, G6[1] - 6, G6[2] + 12, G6[3] + 12)
	+ panel(D6[0] - 6, D6[1] - 6, D6[2] + 12, D6[3] + 12) + [('img', i * 48, 0, 48, 18, -226 + i * 64 + 10, -112) for i in range(5)],
	[(-226 + i * 64, -112) for i in range(5)] + [(120, -112), (L6[0] + L6[2] - 10, L6[1] + 16), (L6[0] + L6[2] - 10, L6[1] + L6[3] - 16)],
	[L6, G6, D6])
a.seq([(f, 10)])
# 7 系统：0 标题 1..5 选项
f = a.frame(panel(-120, -110, 240, 200), [(0, -96)] + [(-50, -66 + i * 30) for i in range(5)])
a.seq([(f, 10)])
# 8 秘籍商店：0/1 上下箭头 2 标题；碰撞框 0 列表（4 行）
L8 = (-200, -74, 400, 80)
f = a.frame(panel(L8[0] - 6, L8[1] - 30, L8[2] + 12, L8[3] + 36),
	[(L8[0] + L8[2] - 10, L8[1] + 16), (L8[0] + L8[2] - 10, L8[1] + L8[3] - 16), (0, -96)], [L8])
a.seq([(f, 10)])
a.write('/system/ani/4.sp2')

print('data_map: scene0, mapdata/0.map, mappic/0.png, sprites, sp2 done')
