/*
 * Loads the magic and general tables from the resource /colonel.bin, then keeps the per-game state
 * for three characters: the magic each one has learned, which general sits in which of three
 * slots, and each general's upgrade level, which is held in Tool.colonellevel_num. The constructor
 * must finish first, because initColonel, save and load all walk the arrays it allocates.
 * initColonel resets state for a new game, and load restores a saved one in the same byte order
 * that save writes. equip and unequip move generals between slots, while UpColonel and Teach spend
 * prestige. get, equipcolonedata and getEGup add the equipped general's current-level bonuses to
 * character stats and totals.
 */
package com.game.Other;

import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Colonel
{
	public Manager m_Manager;
	/**
	 * Set to false when construction starts and to true only after the whole resource has been
	 * read, so a failed read leaves it false with the tables only partly allocated.
	 */
	public static boolean isalready=false;
	public static boolean isColone;// 무장을 기용가능한지
	public static boolean isgain;   
	/**
	 * Goods ids that UpColonel consumes, chosen by its itemnum argument; only itemnum 1 makes the
	 * upgrade roll for success.
	 */
	public int itemindex[]={52,51};
	 public String magicName[]; //천서 이름
	 public String magicInfo[];  //천서 설명
	/**
	 * A value of -1 means the magic is not learned (set by initColonel); Teach sets it to 0 when
	 * the magic is learned.
	 */
	public byte magiclevel_num[][];  //천서의 레벨[캐릭터][천서]
	public byte magicteach_indexnum[]; //캐릭터별로 배운 천서 개수
	/**
	 * Teach fills each row in learning order, and magicteach_indexnum of the same character is the
	 * next free position, so entries past it stay -1.
	 */
	public byte  magicteach_index[][]; //캐릭터별로 배운 천서 번호[캐릭터][순서]
	//천서 레벨 속성
	public byte magiclevel[];
	public short magiclevel_act[][]; //력 요구
	public short magiclevel_def[][]; //지 요구
	public short magiclevel_hp[][]; //생명요구
	public short magiclevel_mag[][]; //잠력 요구
	public short magiclevel_gold[][];//요구 명성
	public String magiclevel_info[][];//업그레이드 성공후 해설,
	//무장 속성
	public String colonelName[]; //무장이름
	public byte colonelPic[]; //무장 이미지
	public short colonelMag[]; //태워 요구한 천서
	public short colonelTeach[]; //초대요구하는 명성치
	public byte colonelType[];
	public byte colonelMag_type[][]; //다른 무장의술을 안다
	public byte colonel_state[];
	/**
	 * colonelindex and colonelin are inverse maps: colonelindex[g] is the slot 0..2 of general g,
	 * and colonelin[slot] is the general id. equip keeps both in step, and only colonelin entries
	 * 0 to 2 are reset, saved and loaded.
	 */
	public byte colonelindex[]; //무장이 배치된 위치(-1: 없음)
	public byte colonelin[]; //배치된 몇 번째 무장
	public byte colonellevel[];
	public short colonellevel_act[][]; //력
	public short colonellevel_def[][]; //지력
	public short colonellevel_hp[][];//생명
	public short colonellevel_mag[][];//잠력
	public short colonellevel_money[][];//금전 추가
	public short colonellevel_exp[][];//경험 추가
	public short colonellevel_gold[][];//업그레이드에 필요한 명성치
	/**
	 * UpColonel compares this against the sum of two Tool.Rand(50) calls, and the upgrade succeeds
	 * when the roll does not exceed it.
	 */
	public byte colonellevel_probability[][];//무장 업그레이드 성공 확률
	
	public Colonel()
	{
		DataInputStream din;
		isalready=false;
		try {
			// The layout is read strictly in order: a count byte, two UTF strings per magic, then
			// per magic a level count followed by five shorts and a UTF string per level; the
			// general section follows the same pattern.
			din = new DataInputStream(Manager.getResourceAsStream("/colonel.bin"));
				int count = din.readByte();
				magicName = new String[count];
				magicInfo = new String[count]; 
				int i;
				for ( i = 0; i < count; ++i) {
					magicName[i] = din.readUTF();
					magicInfo[i] = din.readUTF();
				}			
				// Per-character rows are fixed at three and are indexed by pindex - 1.
				magiclevel_num = new byte[3][count];
				magicteach_indexnum=new byte[3];
				magicteach_index = new byte[3][count];
				magiclevel = new byte[count];
				magiclevel_act = new short[count][];
				magiclevel_def = new short[count][];
				magiclevel_hp = new short[count][];
				magiclevel_mag = new short[count][];
				magiclevel_gold = new short[count][];
				magiclevel_info = new String[count][];
				for (i = 0; i < count; ++i) {
					magiclevel[i] = din.readByte();
					// Each magic's level arrays are sized by its own level count, so the second
					// index runs from 0 to magiclevel[i]-1.
					magiclevel_act[i] = new short[magiclevel[i]];
					magiclevel_def[i] = new short[magiclevel[i]];
					magiclevel_hp[i] = new short[magiclevel[i]];
					magiclevel_mag[i] = new short[magiclevel[i]];
					magiclevel_gold[i] = new short[magiclevel[i]];
					magiclevel_info[i] = new String[magiclevel[i]];
					for (int n = 0; n < magiclevel[i]; ++n) {
						magiclevel_act[i][n] = din.readShort();
						magiclevel_def[i][n] = din.readShort();
						magiclevel_hp[i][n] = din.readShort();
						magiclevel_mag[i][n] = din.readShort();
						magiclevel_gold[i][n] = din.readShort();
						magiclevel_info[i][n] = din.readUTF();
					}
				}
			// The general count sizes every general table, and save and load later recover it
			// through colonelindex.length.
			count = din.readByte();
			colonelName = new String[count];
			colonelPic = new byte[count];
			colonelMag = new short[count];
			colonelTeach = new short[count];
			colonelType=new byte[count];
			colonelMag_type=new byte[count][];
			for(i=0;i<count;i++)
			{
				colonelName[i] = din.readUTF();
				colonelPic[i] = din.readByte();
				colonelMag[i] = din.readShort();
				colonelTeach[i] = din.readShort();
				colonelType[i] = din.readByte();
				// One entry per character, marked -1 by initColonel and 0 by Teach once this
				// general has taught that character.
				colonelMag_type[i]=new byte[3];
			}
			colonel_state=new byte [count];
			// Current general levels are kept in Tool's static fields rather than in this object.
			Tool.colonellevel_num=new byte[count];
			Tool.colonelnum=0;
			colonelindex=new byte[count];
			colonelin=new byte[4];
			colonellevel = new byte[count];
			colonellevel_act = new short[count][];
			colonellevel_def = new short[count][];
			colonellevel_hp = new short[count][];
			colonellevel_mag = new short[count][];
			colonellevel_money = new short[count][];
			colonellevel_exp = new short[count][];
			colonellevel_gold = new short[count][];
			colonellevel_probability = new byte[count][];
			for (i = 0; i < count; ++i) 
			{
				colonellevel[i] = din.readByte();
				colonellevel_act[i] = new short[colonellevel[i]];
				colonellevel_def[i] = new short[colonellevel[i]];
				colonellevel_hp[i] = new short[colonellevel[i]];
				colonellevel_mag[i] = new short[colonellevel[i]];
				colonellevel_money[i] = new short[colonellevel[i]];
				colonellevel_exp[i] = new short[colonellevel[i]];
				colonellevel_gold[i] = new short[colonellevel[i]];
				colonellevel_probability[i] = new byte[colonellevel[i]];
				for (int n = 0; n < colonellevel[i]; ++n)
				{
					colonellevel_act[i][n] = din.readShort();
					colonellevel_def[i][n] = din.readShort();
					colonellevel_hp[i][n] = din.readShort();
					colonellevel_mag[i][n] = din.readShort();
					colonellevel_money[i][n] = din.readShort();
					colonellevel_exp[i][n] = din.readShort();
					colonellevel_gold[i][n] = din.readShort();
					colonellevel_probability[i][n] = din.readByte();
				}
			}
			din.close();	
			isalready=true;
	} 
catch (Exception e) 
{
		// Any failure is only printed; construction still completes, with isalready left false.
		e.printStackTrace();
}
		isColone = false;
		isgain = false;
	}
	/**
	 * Resets all per-game state to its empty markers: -1 for unlearned magic, untaught generals,
	 * unplaced generals and empty slots, and 0 for hire state and the hired count. Afterwards get
	 * returns each character's own stat, because every slot is -1.
	 */
	public void initColonel()
	{
		int i, n;
		for (i = 0; i <3; ++i) 
		{
			magicteach_indexnum[i]=0;
			for (n = 0; n < magiclevel_num[i].length; ++n) 
			{
				magiclevel_num[i][n] = -1;
				magicteach_index[i][n] = -1;
			}
		}
		for (i = 0; i <colonelMag_type.length; ++i) 
		{
			for (n = 0; n < 3; ++n)
			{
				colonelMag_type[i][n] = -1;
			}
		}
		for (i = 0; i < colonelindex.length; ++i) 
		{
			colonel_state[i] =0;
			Tool.colonellevel_num[i] = -1;
			colonelindex[i] = -1;
		}
		Tool.colonelnum=0;
		colonelin[0] = -1;
		colonelin[1] = -1;
		colonelin[2] = -1;
	}
	/**
	 * Tool.colonelnum changes only when the state really changes, so repeating a call does not
	 * count a general twice. Hiring also raises a -1 level to 0 so that the level tables can be
	 * indexed.
	 */
	public void setColonel(int id, int state)//state 0:미배치 1:초대
	{
		if (colonel_state[id] == state)
		return;
		colonel_state[id] = (byte)state;
		switch (state) 
		{
		case 0:
			Tool.colonelnum--;
			break;
		case 1:
			Tool.colonelnum++;
			if(Tool.colonellevel_num[id]<0)
			Tool.colonellevel_num[id]=0;
		default:
		}
	}
	/**
	 * Writes fixed-size records, with no counts, in exactly the order load reads them, so the
	 * tables from colonel.bin must have the same sizes at save and load. An IOException is ignored
	 * and can leave a partial stream.
	 */
	public void save(DataOutputStream stream) {
		int i, n;
		try {
			for ( i = 0; i <3; ++i) {
				stream.writeByte(magicteach_indexnum[i]);
				for (n = 0; n < magiclevel_num[i].length; ++n) {
					stream.writeByte(magiclevel_num[i][n]);
					stream.writeByte(magicteach_index[i][n]);
				}
			}
			for (i = 0; i < colonelMag_type.length; ++i) 
			{
				for (n = 0; n < 3; ++n)
				{
					stream.writeByte(colonelMag_type[i][n]);
				}
			}
			for (i=0;i< colonelindex.length; ++i) {
				stream.writeByte(colonel_state[i]);
				stream.writeByte(Tool.colonellevel_num[i]);
				stream.writeByte(colonelindex[i]);
			}
			// The hired count is narrowed to a single byte.
			stream.writeByte((byte)Tool.colonelnum);
			stream.writeByte(colonelin[0]);
			stream.writeByte(colonelin[1]);
			stream.writeByte(colonelin[2]);
			}
		catch (IOException e) 
		{
		}
	}
	/**
	 * Mirrors save, reading into arrays the constructor already allocated; on an IOException it
	 * stops partway and keeps whatever values were already read.
	 */
	public void load(DataInputStream stream) 
	{
		int i, n;
		try 
		{
			for ( i = 0; i <3; ++i)
			{
				magicteach_indexnum[i]=stream.readByte();
				for (n = 0; n < magiclevel_num[i].length; ++n) 
				{
					magiclevel_num[i][n] = stream.readByte();
					magicteach_index[i][n]=stream.readByte();
				}
			}
			for (i = 0; i <colonelMag_type.length; ++i) 
			{
				for (n = 0; n < 3; ++n)
				{
					colonelMag_type[i][n] = stream.readByte();
				}
			}
			for (i=0;i< colonelindex.length ; ++i)
			{
				colonel_state[i] = stream.readByte();
				Tool.colonellevel_num[i] = stream.readByte();
				colonelindex[i] =stream.readByte();
			}
			Tool.colonelnum =stream.readByte();
			colonelin[0] = stream.readByte();
			colonelin[1] = stream.readByte();
			colonelin[2] = stream.readByte();
		}
		catch (IOException e)
		{
		}
	}
	/**
	 * index is a 1-based slot. First the slot's previous general loses its slot, then the new
	 * general leaves any slot it held. Example: with general 4 in slot 0, equip(4, 2) sets
	 * colonelin[1]=4, clears colonelin[0] and sets colonelindex[4]=1.
	 */
	public void equip(int id, int index) {
		if (colonelin[index - 1] != -1)
			colonelindex[colonelin[index - 1]] = -1;
		colonelin[index - 1] = (byte)id;
		if (colonelindex[id] != -1)
			colonelin[colonelindex[id]] = -1;
		colonelindex[id] = (byte)(index - 1);
	}
	/**
	 * Clears the slot given by the character's pindex. It then clamps current HP and MP down to
	 * the maxima that get now reports, which no longer include the general's bonus.
	 */
	public void unequip(Character c, int id) {
		int pindex = c.pindex - 1;
		colonelin[pindex] = -1;
		colonelindex[id] = -1;
		if (c.get(Info.Pro_HP, 0) >= get(c, Info.Pro_MHP, 3)) 
		{
			c.set(Info.Pro_HP, 0, get(c, Info.Pro_MHP, 3), true);
		}
		if (c.get(Info.Pro_MP, 0) >= get(c, Info.Pro_MMP, 3)) 
		{
			c.set(Info.Pro_MP, 0, get(c, Info.Pro_MMP, 3), true);
		}
	}
	/**
	 * Returns 0 if the general is not hired, 3 if it is already at top level, 2 if the item is
	 * missing, 1 if prestige is short, 4 if the item and prestige were spent but the roll failed,
	 * and 5 if the upgrade succeeded. The checks run in that order.
	 */
	public int UpColonel(int id, int itemnum) // itemnum: itemindex의 아이템 종류
	{
		int status=1;
		if (colonel_state[id] == 0) 
		{
			status = 0;
		}
		else if (Tool.colonellevel_num[id] >= colonellevel[id] - 1) //최고 레벨
		{
			status = 3;
		}
		else if (!Resource.findGoods(itemindex[itemnum],1))
		{
			status = 2;
		}
		else if (Instance.m_instance.smanager.m_prestige >= colonellevel_gold[id][Tool.colonellevel_num[id]])
		{
			Resource.setGoods(itemindex[itemnum],-1);
			int roll =0;
			// The cost is paid before the roll. Example: with a probability of 60 and a roll of
			// 70, the result is status 4 and the level stays the same.
			roll=Tool.Rand(50)+Tool.Rand(50);
			Instance.m_instance.smanager.m_prestige-=colonellevel_gold[id][Tool.colonellevel_num[id]];
			if(itemnum==1)
			{
				//실패
				if(roll>colonellevel_probability[id][Tool.colonellevel_num[id]])
				{
					status=4;
				}
				else
				{
					Tool.colonellevel_num[id]++;//성공
					status =5;
				}
			}
			else
			{
				Tool.colonellevel_num[id]++;//성공
				status =5;
			}
		}
		return status;
	}
	/**
	 * Returns 0 if this general has already taught the character, 1 if prestige is short and 2 on
	 * success. A non-positive colonelMag is a negated magic index: for -2, magic 2 is appended to
	 * the character's learned list at level 0, and its level-0 values go to c.set for MHP, MMP,
	 * ACT and AD. A positive value goes to cmdLearnMagic instead.
	 */
	public int Teach(int id,Character c)
	{
		int state=0;
		int pindex = c.pindex - 1;
		if(colonelMag_type[id][pindex]==-1)
		{
			if (Instance.m_instance.smanager.m_prestige<colonelTeach[id])
				state=1;//명성 부족
			else
			{
				Instance.m_instance.smanager.m_prestige-=colonelTeach[id];
				colonelMag_type[id][pindex]=0;
				if (colonelMag[id]<=0)
				{
					magicteach_index[pindex][magicteach_indexnum[pindex]] = (byte)-colonelMag[id];
					magiclevel_num[pindex][magicteach_index[pindex][magicteach_indexnum[pindex]]] = 0;
					c.set(Info.Pro_MHP, 3, Instance.m_colonel.magiclevel_hp[magicteach_index[pindex][magicteach_indexnum[pindex]]] [magiclevel_num[pindex][magicteach_index[pindex][magicteach_indexnum[pindex]]]], false);
					c.set(Info.Pro_MMP, 3, Instance.m_colonel.magiclevel_mag[magicteach_index[pindex][magicteach_indexnum[pindex]]] [magiclevel_num[pindex][magicteach_index[pindex][magicteach_indexnum[pindex]]]], false);
					c.set(Info.Pro_ACT, 0, Instance.m_colonel.magiclevel_act[magicteach_index[pindex][magicteach_indexnum[pindex]]] [magiclevel_num[pindex][magicteach_index[pindex][magicteach_indexnum[pindex]]]], false);
					c.set(Info.Pro_AD, 0, Instance.m_colonel.magiclevel_def[magicteach_index[pindex][magicteach_indexnum[pindex]]] [magiclevel_num[pindex][magicteach_index[pindex][magicteach_indexnum[pindex]]]], false);
					// This is advanced last because the lines above index by the current count.
					magicteach_indexnum[pindex]++;
				}
				else
				{
					Instance.m_instance.smanager.cmdLearnMagic(c.pindex,colonelMag[id]);
				}
				state=2;
			}
		}
		return state;
	}
	/**
	 * Characters with pindex 1 to 6 map to slots 0 to 2, with 4 to 6 folding onto the same slots
	 * as 1 to 3 (pindex 5 reads slot 1). For the four listed properties, a general in that slot
	 * adds its current-level value to the character's own value, capped at Info.MAX_PROPERTY. An
	 * empty slot or a pindex above 6 returns c.get.
	 */
	public int get(Character c, int index, int kind) {
		int i = 0;
		if (c.pindex <= 6) {
			int pindex = c.pindex - 1;
			if (pindex >= 3)
				pindex -= 3;
			if (colonelin[pindex] != -1) 
			{
				switch (index) 
				{
				case Info.Pro_MHP:
					i = colonellevel_hp[colonelin[pindex]][Tool.colonellevel_num[colonelin[pindex]]] + c.get(index, kind);
					break;
				case Info.Pro_MMP:
					i = colonellevel_mag[colonelin[pindex]][Tool.colonellevel_num[colonelin[pindex]]] + c.get(index, kind);
					break;
				case Info.Pro_ACT:
					i = colonellevel_act[colonelin[pindex]][Tool.colonellevel_num[colonelin[pindex]]] + c.get(index, kind);
					break;
				case Info.Pro_AD:
					i = colonellevel_def[colonelin[pindex]][Tool.colonellevel_num[colonelin[pindex]]] + c.get(index, kind);
					break;
				default:
				}
				if (i > Info.MAX_PROPERTY)
					i = Info.MAX_PROPERTY;
				return i;
			}
		}
		i = c.get(index, kind);
		return i;
	}
	/**
	 * Clamps each player's current HP and MP down to the maxima from get, which include any
	 * equipped general's bonus.
	 */
	public void equipcolonedata()
	{
		for(int i=0;i<Instance.m_instance.smanager.playerarray.size();i++)
		{
			Character c = (Character)Instance.m_instance.smanager.playerarray.elementAt(i);
			int MaxHp=get(c,Info.Pro_MHP,3);
			int MaxMp=get(c,Info.Pro_MMP,3);
			if(c.get(Info.Pro_HP,0)>=MaxHp)
			c.set(Info.Pro_HP, 0, MaxHp,true);
			if(c.get(Info.Pro_MP,0)>=MaxMp)
			c.set(Info.Pro_MP, 0, MaxMp,true);
		}
	}
	 
	/**
	 * Sums, over players with pindex up to 6 whose slot holds a general, that general's
	 * current-level experience bonus when eg is true and money bonus otherwise. Players sharing a
	 * slot, such as pindex 2 and 5, both count the same general.
	 */
	public int getEGup(boolean eg)
	{
		int _result=0;
		for(int i=0;i<Instance.m_instance.smanager.playerarray.size();i++)
		{
			Character c = (Character)Instance.m_instance.smanager.playerarray.elementAt(i);
			int pindex = c.pindex - 1;
			if (pindex >= 3)
				pindex -= 3;
			if (c.pindex <= 6 && colonelin[pindex] != -1)  
			_result+=eg?colonellevel_exp[colonelin[pindex]][Tool.colonellevel_num[colonelin[pindex]]]:
					   colonellevel_money[colonelin[pindex]][Tool.colonellevel_num[colonelin[pindex]]];
		}
		return _result;
	}

}
