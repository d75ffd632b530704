# 战斗界面（S_Fight.CreateResource / InitFight）用到的占位图与战斗背景。
# 每张图一个纯色图形；数字条画成能看清的像素数字（白字黑边）。
# 尺寸按 S_Fight 的绘制代码：HP/MP 条与底板画在同一参考点、按百分比裁剪宽度，所以同尺寸。
# 数字条 102/105/109（战斗与状态菜单共用）由这里画成数字；10 只在文件还不存在时才写。
import os, struct, zlib, subprocess
import datalib
from datalib import shared

# 3x5 像素字模
FONT = {
	'0': ('111', '101', '101', '101', '111'),
	'1': ('010', '110', '010', '010', '111'),
	'2': ('111', '001', '111', '100', '111'),
	'3': ('111', '001', '111', '001', '111'),
	'4': ('101', '101', '111', '001', '001'),
	'5': ('111', '100', '111', '001', '111'),
	'6': ('111', '100', '111', '101', '111'),
	'7': ('111', '001', '001', '001', '001'),
	'8': ('111', '101', '111', '101', '111'),
	'9': ('111', '101', '111', '001', '111'),
	'-': ('000', '000', '111', '000', '000'),
	'+': ('000', '010', '111', '010', '000'),
	'/': ('001', '001', '010', '100', '100'),
	':': ('000', '010', '000', '010', '000'),
	';': ('010', '111', '000', '000', '000'),
	'<': ('000', '000', '000', '111', '010'),
	'%': ('101', '001', '010', '100', '101'),
}


def digits(name, chars, cw, ch, rgb, scale=2):
	"""横排数字条：每格 cw x ch，一个字符（rgb 色，1 像素黑边），透明底。"""
	n = len(chars)
	w, h = cw * n, ch
	px = [[(0, 0, 0, 0)] * w for _ in range(h)]
	col = ((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255)
	gw, gh = 3 * scale, 5 * scale
	for i, c in enumerate(chars):
		ox, oy = i * cw + (cw - gw) // 2, (ch - gh) // 2
		on = set()
		for yy, row in enumerate(FONT[c]):
			for xx, b in enumerate(row):
				if b == '1':
					for sy in range(scale):
						for sx in range(scale):
							on.add((ox + xx * scale + sx, oy + yy * scale + sy))
		for (x, y) in on:
			for dy in (-1, 0, 1):
				for dx in (-1, 0, 1):
					X, Y = x + dx, y + dy
					if i * cw <= X < (i + 1) * cw and 0 <= Y < h and (X, Y) not in on:
						px[Y][X] = (0, 0, 0, 255)
		for (x, y) in on:
			px[y][x] = col
	datalib.png_rgba(name, w, h, lambda x, y: px[y][x])


# 飘字数字（Resource.appendImage("system_6"/"system_7", 12)，Tool.drawNumber 画）：12 格 '0'..'9' '-' '+'
DMG_CHARS = '0123456789-+'
digits('/system/6.png', DMG_CHARS, 12, 16, 0xffffff)		# 伤害（白）
digits('/system/7.png', DMG_CHARS, 12, 16, 0x60f0ff)		# 第二种（回蓝等，青）

# 当前角色面板（UI 0/1/2/3/4）：底板与同尺寸的 HP/MP 条
datalib.png('/system/99.png', 90, 10, 0x303030)			# HP/MP 底板（深灰）
datalib.png('/system/100.png', 90, 10, 0xd83030)			# HP 条（红）
datalib.png('/system/101.png', 90, 10, 0x3070e0)			# MP 条（蓝）
# 全队面板（UI 5）：小底板与小条（与大条同高，S_Fight 用大条的高裁剪）
datalib.png('/system/96.png', 60, 10, 0x404040)			# 小底板
datalib.png('/system/97.png', 60, 10, 0xf05050)			# 小 HP 条
datalib.png('/system/98.png', 60, 10, 0x50a0ff)			# 小 MP 条
# 列表上下箭头（锚点 9 居中画在参考点上）
datalib.png('/system/103.png', 12, 8, 0xf0e040, 'oval')		# 上箭头（黄）
datalib.png('/system/104.png', 12, 8, 0x40e0a0, 'oval')		# 下箭头（青绿）
# 与状态菜单共用的数字条（Tool.DrawNumberSt 画第 c-'0' 格）：14 格为 '0'..'9'、':'（画成 '/' 分隔）、
# ';'（升，画成上三角）、'<'（降，画成下三角）、'='（画成 '%'）；10 格只有 '0'..'9'
digits('/system/102.png', '0123456789/;<%', 8, 12, 0xffffff)	# HP/MP 数字 14 格（S_Fight、S_Menu）
digits('/system/109.png', '0123456789/;<%', 8, 12, 0xffe060)	# 状态菜单数字 14 格（S_Menu）
digits('/system/105.png', '0123456789', 10, 14, 0xffe060)		# 金钱数字 10 格
# 战斗指令按钮（/system/ani/0.sp2 序列 1 从 /system/ani/0.png 切 36x36 的格）：攻击 技能 行囊 商店 一键必杀
CMD = [('攻击', 0xd04040), ('技能', 0x4060e0), ('行囊', 0x40b060), ('商店', 0xc0a030), ('一键\n必杀', 0x909090)]
FONTFILE = '/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf'
args = ['convert', '-size', '%dx36' % (36 * len(CMD)), 'xc:none', '-font', FONTFILE, '-pointsize', '13', '-fill', 'white', '-gravity', 'center']
for i, (word, c) in enumerate(CMD):
	x = i * 36
	args += ['-fill', '#%06x' % c, '-draw', 'rectangle %d,0 %d,35' % (x, x + 35), '-fill', 'white',
		'-annotate', '%+d+0' % (x + 18 - 36 * len(CMD) // 2), word]
args += ['-strip', '-define', 'png:exclude-chunks=date,time', 'PNG32:' + os.path.join(datalib.DATA, 'system', 'ani', '0.png')]
os.makedirs(os.path.join(datalib.DATA, 'system', 'ani'), exist_ok=True)
subprocess.check_call(args)

if shared('/system/10.png'):
	datalib.png('/system/10.png', 210, 14, 0x8060c0)			# 道具图标 15 格 14x14

# 战斗背景
# fight 命令第 3 项为 -1：整张背景图 /mappic/1.png（480x320）
datalib.png('/mappic/1.png', 480, 320, 0x2e5a3a)			# 草地（深绿）
# fight 命令第 3 项为 20：图块地图 /mapdata/20.map（用当前场景的图块集画，只用图块 1、2、3）
W, H = 21, 14
m = datalib.Out()
m.int(W).int(H).ubyte(0)
for y in range(H):
	for x in range(W):
		if y < 3:
			t = 2							# 远处
		elif (x * 7 + y * 3) % 11 == 0:
			t = 3							# 零星点缀
		else:
			t = 1							# 地面
		m.ubyte(t)
datalib.write('/mapdata/20.map', m)
