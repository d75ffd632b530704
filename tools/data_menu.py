# 状态菜单（S_Menu.CreateResource）用到的占位图：/system/*.png 与按钮图。
# 每张图一个纯色图形；多帧的条图每帧一块纯色（四周留 1 像素透明），各帧颜色不同。
# 尺寸按 S_Menu 的绘制代码：帧数、横排/竖排见各行注释；位置由 /system/ani/4.sp2 的参考点决定。
# 其他界面也读的图（102/105/10：S_Fight、SManager）只在文件还不存在时才写。
# 没有字的名字条、标签、按钮、数字条用 ImageMagick convert 写上字（words / digits）。
import os, struct, zlib, colorsys, subprocess
import datalib
from datalib import frames, shared

CJK = '/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf'
LATIN = '/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf'


def words(name, fw, fh, texts, vertical=False, font=CJK, size=12, fill='#1a1a1a', stroke=None):
	"""在条图（或按钮）每一格的正中写字；texts 与格一一对应，空串不写。stroke 给出描边颜色。"""
	path = os.path.join(datalib.DATA, name.lstrip('/'))
	n = len(texts)
	w, h = (fw, fh * n) if vertical else (fw * n, fh)
	args = ['convert', path, '-font', font, '-pointsize', str(size), '-gravity', 'center']
	for i, t in enumerate(texts):
		if not t:
			continue
		cx, cy = (fw / 2.0, fh * i + fh / 2.0) if vertical else (fw * i + fw / 2.0, fh / 2.0)
		off = '%+d%+d' % (int(round(cx - w / 2.0)), int(round(cy - h / 2.0)))
		t = t.replace('%', '%%')
		if stroke:
			args += ['-fill', stroke, '-stroke', stroke, '-strokewidth', '2', '-annotate', off, t, '-stroke', 'none']
		args += ['-fill', fill, '-annotate', off, t]
	subprocess.check_call(args + ['-strip', path])	# -strip：不写时间，重跑结果不变


def digits(name, chars, fw, fh, fill):
	"""数字条：透明底，每格一个字符（fill 色，黑色描边）。"""
	path = os.path.join(datalib.DATA, name.lstrip('/'))
	os.makedirs(os.path.dirname(path), exist_ok=True)
	subprocess.check_call(['convert', '-size', '%dx%d' % (fw * len(chars), fh), 'xc:none', 'PNG32:' + path])
	words(name, fw, fh, list(chars), font=LATIN, size=fh - 1, fill=fill, stroke='#000000')


# 按钮：S_Menu/S_Title 画在 (0, H-28) 与 (W-67, H-28)
datalib.button('levelUp.png', 67, 28, 0x2f6fd0, '升级')		# 仙术升级页的“升级”
if shared('sure.png'):
	datalib.button('sure.png', 67, 28, 0x2e9e44, '确定')		# 确定（绿）
if shared('cancel.png'):
	datalib.button('cancel.png', 67, 28, 0xc0392b, '取消')	# 取消（红）

# 人物面板（drawPlayer）：HP/MP 底板与同尺寸的条（按百分比裁剪宽度）
datalib.png('/system/93.png', 84, 10, 0x3a3a3a)			# HP/MP 底板（深灰）
datalib.png('/system/94.png', 84, 10, 0xe04040)			# HP 条（红）
datalib.png('/system/95.png', 84, 10, 0x4080f0)			# MP 条（蓝）
datalib.png('/system/107.png', 84, 8, 0x3a3a3a)			# EXP 底板
datalib.png('/system/108.png', 84, 8, 0xf0c030)			# EXP 条（黄）
datalib.png('/system/106.png', 12, 12, 0x80d080)			# HP/MP 图标（读入但不画）

# 数字条：109 与 102 都是 14 格（'0'..'9' ':' ';' '<' '='），S_Menu 用 109 的格宽画 102，所以两张同尺寸；
# ':' 画成 '/'（当前/最大），';' 画成 '+'（升），'<' 画成 '-'（降），'=' 画成 '%'
STRIP14 = '0123456789/+-%'
if shared('/system/109.png'):		# tools/data_fight.py 也画成数字
	digits('/system/109.png', STRIP14, 8, 12, '#ffffff')
if shared('/system/102.png'):
	digits('/system/102.png', STRIP14, 8, 12, '#ffffff')
digits('/system/lvnum.png', '0123456789', 10, 14, '#ffe060')	# 等级数字 10 格
if shared('/system/105.png'):
	digits('/system/105.png', '0123456789', 10, 14, '#ffe060')	# 金钱/修为数字 10 格（S_Fight 同样 width/10）

# 法宝页
frames('/system/cname1.png', 72, 18, 13, vertical=True)	# 法宝名 13 行（第 12 行 = 未获得）；行距 18+2 = 20
# 行号 = colonel.bin 的图号（data_core.py：0 青锋剑灵 1 聚宝盆 2 悟道石）
words('/system/cname1.png', 72, 18, ['青锋剑灵', '聚宝盆', '悟道石'] + ['法宝' + c for c in ('四', '五', '六', '七', '八', '九', '十', '十一', '十二')] + ['未获得'], vertical=True)
frames('/system/cname2.png', 48, 48, 12)					# 法宝头像 12 列
datalib.png('/system/e.png', 12, 12, 0xffd700, 'oval')		# “已装备”标记（右下角对齐）
frames('/system/rname.png', 60, 18, 3, vertical=True)		# 人物名 3 行（pindex-1）
words('/system/rname.png', 60, 18, ['云飞', '灵儿', '同伴'], vertical=True)
frames('/system/status.png', 40, 16, 6, vertical=True)		# 属性名 6 行：攻击 防御 体力 内力 法攻 法防
words('/system/status.png', 40, 16, ['攻击', '防御', '体力', '内力', '法攻', '法防'], vertical=True)
frames('/system/cstatus.png', 64, 16, 2, vertical=True)	# 金钱/经验 2 行
words('/system/cstatus.png', 64, 16, ['金钱加成', '经验加成'], vertical=True)

# 物品图标：一行 15 格，每格 14x14（SManager 的 system_10 按 14x14 分格）
if shared('/system/10.png'):
	frames('/system/10.png', 14, 14, 15)

# 箭头：4 个正方形格 上 下 左 右
frames('/system/13.png', 16, 16, 4)
words('/system/13.png', 16, 16, ['▲', '▼', '◀', '▶'], font=LATIN, size=11)

# 顶栏：8 个图标一行，选中框比图标大（图标在框内居中）
frames('/system/seico.png', 24, 24, 8)
# 顶栏 8 页：0 秘籍商店 1 法宝 2 装备 3 物品 4 仙术 5 战绩 6 系统 7 返回游戏
words('/system/seico.png', 24, 24, ['秘', '宝', '装', '物', '术', '绩', '系', '返'], size=16)
datalib.png('/system/sebar.png', 40, 32, 0xf0e6b4, 'frame')	# 顶栏选中框
datalib.png('/system/sebar_2.png', 60, 20, 0xf0e6b4, 'frame')	# 物品页标签选中框
frames('/system/bagname.png', 40, 15, 3, vertical=True)	# 物品页标签 3 行（在 60x20 框内居中）
words('/system/bagname.png', 40, 15, ['药品', '装备', '道具'], vertical=True)

# 战绩页：进度条底板与条（同尺寸，条按比例裁剪）
datalib.png('/system/suboard.png', 100, 8, 0x3a3a3a)
datalib.png('/system/subar.png', 100, 8, 0x40c060)

# 战绩页 5 个分页的标签：/system/ani/4.png（4.sp2 第 6 序列的图块），5 格 48x18 横排
frames('/system/ani/4.png', 48, 18, 5)
words('/system/ani/4.png', 48, 18, ['等级', '财富', '战斗', '探索', '收集'])
