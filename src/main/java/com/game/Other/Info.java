/*
 * Game-wide constants: screen and tile sizes, system image resource names, limits, index positions
 * inside item, equipment and property records, facing directions, script keyword strings and an
 * experience table. Screen size is read from Manager and cast to short. The text metrics are
 * computed in the static block from Manager's default font size when the class loads, so they are
 * not final and depend on Manager holding those values by then.
 */
package com.game.Other;

import com.game.Engine.Manager;

public class Info {
    /**
     * Not final, so package code can change the frame rate at run time.
     */
    static int FRAMES_PER_SECOND = 25;
    public static final int TILED_SIZE = 24;
    public static final short SCREEN_WIDTH = (short) Manager.SCREEN_WIDTH;
    public static final short SCREEN_HEIGHT = (short) Manager.SCREEN_HEIGHT;
    /**cursor移动速度 */
    static byte[] SPEED_MOVE = {1, 2, 4, 6, 8, 12, 24};
    /**
     * Each entry equals its own index, from 0 to 15.
     */
    static byte[] SPEED_ANI = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                              15,
    };
    /**系统允许变量数*/
    static final int SYSTEM_VAR = 32;
    /**指令总长度*/
    static final int COMMAND_SIZE = 5;

    static final int MAX_SAVENUM = 6;

    /*
	 * -------------------------字库-----------------------------------
	 */
    public static short CHAR_HEIGHT;
    /**
     * Sprites are square and match TILED_SIZE.
     */
    public static final int SPRITE_WIDTH = 24;
    static final int SPRITE_HEIGHT = 24;
    /**
     * Resource name strings for the system panel, speech box and cursor images.
     */
    static final String SYSTEXTPANELBOX = "system_26";
    static final String SYSTEXTSAYBOX = "system_25";
    static final String SYSTEXTSAYBOX_S = "system_251";
    static final String SYSCURSOR = "system_9";
    static final int TEXT_OFFSET = 8;
    static final int TEXT_BOARDHEIGHT = 8;
    /*
	 * ------------------------------------------------------------------
	 */
    /**每页最大数目*/
    static final int MAX_HEAD = 50;
    /**最大技能数*/
    static final int MAX_SKILL = 64;
    /** 游戏角色最多数 */
    public static final int MAX_PLAYER = 3;
    /** 战斗中敌人占用战斗索引最大数 */
    static final int ENEMY_SIZE = 1;
    /** 战斗中同伴占用战斗索引最大数 */
    static final int COMRADE_SIZE = 7;
    /** 最大的公约 */
    static final int MAX_SUCCESS = 999;
    /**
     * Directions count clockwise from up, so adding 1 modulo MAX_TURN turns right; for example,
     * (TURN_LEFT + 1) % 4 gives TURN_UP.
     */
    static final byte TURN_UP = 0;
    static final byte TURN_RIGHT = 1;
    static final byte TURN_DOWN = 2;
    static final byte TURN_LEFT = 3;
    static final byte MAX_TURN = 4;
    static final int MAXEQUIP = 5;
    static final int ST_MENU_WIDTH = 180;
    static final int ST_MENU_COUNT = 7;
    static final String SYSICON = "system_12";
    static final int ICON_WIDTH = 14;
    static final int ICON_HEIGHT = 14;
    static final int SYSICON_NUM = 4;
    static final String ICON = "system_10";
    static final String NUMBER = "system_11";
    static final int NUM_WIDTH_IMG = 7;
    static final int NUM_WIDTH_STRING = 10;
    static final int NUM_HEIGHT = 11;
    static final int GOLD_WIDTH = 12;
    static final int GOLD_HEIGHT = 12;
    static final int FIGHT_SERIAL = 80;
    /** 最大的守护数 */
    static final int MAX_GOLD = 9999999;
    /** 最大的学识值 */
    static final int MAX_EXP = 9999999;
    /** 包裹最大位置 */
    static final int MAX_ITEM = 99;
    /** 最大keyType */
    static final int MAX_KEYTYPE = 13;
    /** 最大属性值 */
    static final int MAX_PROPERTY = 9999;
    static final int MAX_HPMP = 9999;
    /** 最大动态怪物数 */
    static final int MAX_DYNAM_MONSTER = 40;
    static final int SCROLL_WIDTH = 10;
    /** 道具栏目(牌)数据结构索引 ---------- */
    static final int ITEM_MEDICINE_ICON = 0;
    static final int ITEM_MEDICINE_EFFECT = 1;
    static final int ITEM_MEDICINE_HPVALUE = 2;
    static final int ITEM_MEDICINE_MPVALUE = 3;
    /** 道具栏目(牌)数据结构索引 ---------- */
    static final int ITEM_EQUIP_ICON = 0;
    static final int ITEM_EQUIP_CLASS = 1;
    static final int ITEM_EQUIP_PROPERTY = 2;
    static final int ITEM_EQUIP_VALUE = 3;
    static final int ITEM_EQUIP_INDEX = 4;
    /** 道具魔法索引 ---------- */
    static final int ITEM_MAGIC_ICON = 0;
    static final int ITEM_MAGIC_EFFECT = 1;
    static final int ITEM_MAGIC_NEEDMP = 2;
    static final int ITEM_MAGIC_HPVALUE = 3;
    /** 装备(牌栏)属性类别 ---------- */
    static final int STD_INDEX = 0;
    static final int STD_TYPE = 1;
    static final int STD_LEVEL = 2;
    static final int STD_PINDEX = 3;
    static final int STD_MAXCOUNT = 4;
    /** 属性 ---------- */
    static final int Pro_LEVEL = 0;
    static final int Pro_EXP = 1;
    static final int Pro_MHP = 2;
    static final int Pro_HP = 3;
    static final int Pro_MMP = 4;
    static final int Pro_MP = 5;
    static final int Pro_ACT = 6;
    static final int Pro_AD = 7;
    static final int Pro_MC = 8;
    static final int Pro_MD = 9;
    static final int Pro_EVI = 10;
    static final int Pro_GOLD = 11;
    static final int DELAY = 5;
    static final int CURDELAY = 5;
    static final int LISTANIMATESTEP = 10;
    static final int MAP_BLOCK_BASE = 7;
    static final int MAP_ANIBLOCK = 256;

    public static final int SOUND_TITLE = 0;
    public static final int SOUND_FIGHT = 1;
    public static final int SOUND_SLEEP = 2;
    /**
     * Script keywords. The ones ending in "[" pair with m_chrkeyclose or m_varkeyclose to enclose
     * an index.
     */
    static final String m_eventkey = "event[";
    static final String m_getConNum = "getconnum";
    static final String m_getConLev = "getconlev[";
    static final String m_chrkey = "chr[";
    static final String m_chrkeyclose = "]";
    static final String m_sceneindex = "sceneindex";
    static final String m_varmsgid = "%msgid%";
    static final String m_varrand = "rand";
    static final String m_varabsrand = "absrand";
    static final String m_varkey = "mem[";
    static final String m_varkeyclose = "]";
    static final String m_varsw = "scrW";
    static final String m_varsh = "scrH";
    static final String m_varlevel = "level[";
    static final String m_varstatus = "status[";
    static final String m_varhp = "hp[";
    static final String m_varmp = "mp[";
    static final String m_varresult = "result";
    static final String m_varmoney = "money";
    static final String m_varprestige = "prestige";
    static final int MAX_VAR = 100;
    static final int STATE = 70;

    /**
     * Assigned in the static block from Manager's font width.
     */
    public static short UNICHAR_WIDTH;
    static int ST_INFOMAXLINE;
    static int ST_INFOSTARTY;
    static int TEXT_LINE_HEIGHT;
    static int MENU_LINE_HEIGHT;

    // 经验表
    public static final int _Exp[];
    
    static {
        // For example, a font height of 16 gives CHAR_HEIGHT 16, ST_INFOMAXLINE 64 and
        // ST_INFOSTARTY SCREEN_HEIGHT - 66 (254 on a 320-pixel screen), with MENU_LINE_HEIGHT 18.
        CHAR_HEIGHT = (short) Manager.deffonth;
        UNICHAR_WIDTH = (short) Manager.deffontw;

        ST_INFOMAXLINE = CHAR_HEIGHT * 3 + 16;
        ST_INFOSTARTY = SCREEN_HEIGHT - ST_INFOMAXLINE - 2;

        TEXT_LINE_HEIGHT = CHAR_HEIGHT;
        MENU_LINE_HEIGHT = CHAR_HEIGHT + 2;
        // 101 entries that start at 0 and never decrease, rising in blocks of ten with a larger
        // jump at each new block. The last value, 999999, is below MAX_EXP.
        _Exp = new int[] {
                0,
                5, 10, 15, 20, 25, 30, 35, 40, 45, 50,
                120, 140, 160, 180, 200, 220, 240, 260, 280, 300,
                600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500,
                2300, 2600, 2900, 3200, 3500, 3800, 4100, 4400, 4700, 5000,
                8000, 8500, 9000, 9500, 10000, 10500, 11000, 11500, 12000, 12500,
                16000, 17000, 18000, 19000, 20000, 21000, 22000, 23000, 24000, 25000,
                40000, 43000, 46000, 49000, 52000, 55000, 58000, 61000, 64000, 67000,
                100000, 105000, 110000, 115000, 120000, 125000, 130000, 135000, 140000, 145000,
                230000, 240000, 250000, 260000, 270000, 280000, 290000, 300000, 310000, 320000,
                500000, 550000, 600000, 650000, 700000, 750000, 800000, 850000, 900000, 999999,
        };
    }
}
