# 背景音乐：CSound 的音乐编号 id 对应 480320/sound/<id>.mid（标准 MIDI，格式 0）。
# 0 = 标题及一般场景音乐，1 = 战斗音乐。每首几小节，由游戏循环播放。
import struct
from datalib import write


def varlen(v):
	b = [v & 0x7F]
	v >>= 7
	while v:
		b.insert(0, (v & 0x7F) | 0x80)
		v >>= 7
	return bytes(b)


def midi(bpm, programs, notes, division=96):
	"""programs: {通道: 音色}；notes: [(开始拍, 时值拍, 通道, 音高, 力度)]，拍以四分音符计。"""
	ev = []  # (tick, 顺序, 数据)
	for ch, prog in programs.items():
		ev.append((0, 0, bytes((0xC0 | ch, prog))))
	end = 0
	for start, dur, ch, note, vel in notes:
		t0 = int(start * division)
		t1 = int((start + dur) * division)
		ev.append((t0, 2, bytes((0x90 | ch, note, vel))))
		ev.append((t1, 1, bytes((0x80 | ch, note, 0))))
		end = max(end, t1)
	ev.sort(key=lambda e: (e[0], e[1]))
	tempo = 60000000 // bpm
	trk = bytearray(varlen(0) + b'\xff\x51\x03' + struct.pack('>I', tempo)[1:])
	last = 0
	for tick, _, data in ev:
		trk += varlen(tick - last) + data
		last = tick
	trk += varlen(0) + b'\xff\x2f\x00'
	head = b'MThd' + struct.pack('>IHHH', 6, 0, 1, division)
	return head + b'MTrk' + struct.pack('>I', len(trk)) + bytes(trk)


def seq(start, ch, vel, pairs):
	"""pairs: [(音高, 拍数)]，音高 0 为休止。"""
	out = []
	t = start
	for note, beats in pairs:
		if note:
			out.append((t, beats * 0.9, ch, note, vel))
		t += beats
	return out


# 0：舒缓的五声音阶旋律（笛子）加长音低音（弦乐），8 小节
D, E, G, A, B = 62, 64, 67, 69, 71
title = seq(0, 0, 90, [
	(A, 1), (B, 0.5), (A, 0.5), (G, 1), (E, 1),
	(D, 1.5), (E, 0.5), (G, 2),
	(A, 1), (G, 0.5), (E, 0.5), (D, 1), (E, 1),
	(G, 3), (0, 1),
	(B, 1), (A, 1), (G, 1), (A, 1),
	(B, 1.5), (A, 0.5), (G, 2),
	(E, 1), (G, 1), (A, 1), (G, 0.5), (E, 0.5),
	(D, 3), (0, 1),
])
for bar, root in enumerate([50, 43, 45, 43, 47, 43, 45, 50]):
	title.append((bar * 4, 3.8, 1, root, 60))

# 1：急促的小调节奏（弦乐快弓）加低音鼓点（定音鼓），4 小节
fight = []
riff = [57, 57, 60, 57, 62, 57, 60, 64]
for bar, shift in enumerate([0, 0, -2, -4]):
	for i, n in enumerate(riff):
		fight.append((bar * 4 + i * 0.5, 0.4, 0, n + shift, 100))
	for i in range(4):
		fight.append((bar * 4 + i, 0.5, 1, 45 + shift, 110))

write('/sound/0.mid', midi(84, {0: 73, 1: 48}, title))
write('/sound/1.mid', midi(150, {0: 48, 1: 47}, fight))
