package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;

/**
 * Draws one character's panel on the menu screen: face, level, HP, MP and EXP bars with numbers,
 * four stat values and, when enabled, two moving arrows.
 */
public class S_Menu extends Framework
{
    private String[] isUpDownSign;
    
    private int status_w;
    
    private int status_h;
    
    private int Arrow_w;
    
    private int Arrow_h;
    
    private static boolean arrowmove = false;
    
    private static int arrownum = 0;
    
    public byte m_State = 0;
    
    public Animation m_UserFaceAni = null;
    
    private Animation[] m_ActorHead = new Animation[3];
    
    private Image m_HpBar = null;
    
    private Image m_MpBar = null;
    
    private Image m_HpMpBoard = null;
    
    private Image m_HpMpNumber = null;
    
    private Image m_LvNumber = null;
    
    private Image m_HpMpNumbers = null;
    
    private Image m_ExpBar = null;
    
    private Image m_ExpBoard = null;
    
    private Image m_Cursor = null;
    
    private Image m_status = null;
    
    public boolean isMove = true;
    
    private boolean isShowArrow = false;
    
    @Override
    public void keyReleased (int keyCode)
    {
       
    }
    
    /**
     * num indexes m_ActorHead, so it must be 0 to 2. Every element is placed at x, y plus a
     * reference point of the current face frame.
     */
    public void drawPlayer(Graphics g, Character c , int num , int x, int y)
    {
        int HpBarLen, MpBarLen,  ExpBarLen;
        int MaxHp,  CurHp;
        int MaxMp, CurMp;
        int MaxExp, CurExp;
        
        //面部
        m_UserFaceAni.SetAnimation(1);
        // The face frame set above also supplies every reference point read below, so it has to be
        // chosen before any of them.
        m_UserFaceAni.DrawAnimation(g, x, y);
        //HP
        MaxHp = Instance.m_colonel.get(c, 2, 3);
        CurHp = c.get(3, 0);
        //MP
        MaxMp = Instance.m_colonel.get(c, 4, 3);
        CurMp = c.get(5, 0);
        //EXP
        MaxExp = Info._Exp[ c.get(0, 0) ];
        CurExp = c.get(1, 0);

        // Whole-percent integer math; MaxHp, MaxMp and MaxExp must be nonzero or this throws
        // ArithmeticException. Example: 37 of 120 HP gives 30 percent, so a 50 px bar shows 15 px.
        HpBarLen = ((CurHp * 100 / MaxHp) * m_HpBar.getWidth()) / 100;
        MpBarLen = ((CurMp * 100 / MaxMp) * m_MpBar.getWidth()) / 100;
        ExpBarLen = ((CurExp * 100 / MaxExp) * m_ExpBar.getWidth()) / 100;
        
        //------------------------------------------------------角色信息 start
        m_ActorHead[num].DrawAnimation(g, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 0)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 0)
                + y);
        // m_LvNumber is treated as a strip of 10 equal-width glyph cells.
        Tool.DrawNumber(g, m_LvNumber, c.get(0, 0),
                x + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                        .getSequenceFrame(), 1),
                y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                        .getSequenceFrame(), 1), m_LvNumber.getWidth() / 10,
                m_LvNumber.getHeight(), 18);
        
        g.drawImage(m_HpMpBoard, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 2)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 2)
                + y, 18);
        g.drawImage(m_HpMpBoard, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 3)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 3)
                + y, 18);
        g.drawImage(m_ExpBoard, m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 6)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 6)
                + y, 18);
        
        // The clip is as wide as the filled length, so only that part of the full bar image shows.
        // Each setClip replaces the previous one.
        g.setClip(m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 2)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 2)
                + y, HpBarLen, m_HpBar.getHeight());
        g.drawImage(m_HpBar, m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 2)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 2)
                + y, 18);
        g.setClip(m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 3)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 3)
                + y, MpBarLen, m_MpBar.getHeight());
        g.drawImage(m_MpBar, m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 3)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 3)
                + y, 18);
        g.setClip(m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 6)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 6)
                + y, ExpBarLen, m_ExpBar.getHeight());
        g.drawImage(m_ExpBar, m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 6)
                + x, m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 6)
                + y, 18);

        // When m_State is 2, entries 0 to 5 of isUpDownSign are appended to the values, so the
        // array needs at least six entries then.
        Tool.DrawMinMaxNumberSt(g, m_HpMpNumbers, Integer.toString(CurHp),
                Integer.toString(MaxHp)+(m_State ==2?isUpDownSign[0]:""), x + m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 4), y
                + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                        .getSequenceFrame(), 4), m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight());
        Tool.DrawMinMaxNumberSt(g, m_HpMpNumbers, Integer.toString(CurMp),
                Integer.toString(MaxMp)+(m_State ==2?isUpDownSign[1]:""), x + m_UserFaceAni.getFrameRefrencePointX(
                m_UserFaceAni.getSequenceFrame(), 5), y
                + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                        .getSequenceFrame(), 5), m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight());
        Tool
                .DrawMinMaxNumber(g, m_HpMpNumbers, CurExp, MaxExp, x
                        + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                                .getSequenceFrame(), 7), y
                        + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                                .getSequenceFrame(), 7),
                        m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());
        //------------------------------------------------------角色信息 end
        
        
        //------------------------------------------------------角色属性 start
        int strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 8);
        int strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 8);
        // m_status is a strip of status_w by status_h cells. The clip shows one cell, and shifting
        // the image up by status_h times k picks row k. Rows 0, 1, 4 and 5 are used here.
        g.setClip(strength_x, strength_y, status_w, status_h);
        g.drawImage(m_status, strength_x, strength_y, 18);
        
        // Stats 6 and 7 add Instance.m_colonel.get(c, k, 3). Stats 8 and 9 below add c.get(k, 3)
        // instead.
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(6, 0)
                + Instance.m_colonel.get(c, 6, 3) )+(m_State ==2?isUpDownSign[2]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight() , 18);
        
        strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 9);
        strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 9);
        g.setClip(strength_x, strength_y, status_w, status_h);
        g.drawImage(m_status, strength_x, strength_y-status_h, 18);
        
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(7, 0)
                + Instance.m_colonel.get(c, 7, 3) )+(m_State ==2?isUpDownSign[3]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14,
                m_HpMpNumber.getHeight() , 18);
        
        strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 10);
        strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 10);
        g.setClip(strength_x, strength_y, status_w, status_h);
        g.drawImage(m_status, strength_x, strength_y-status_h*4, 18);
        
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(8, 0)
                + c.get(8, 3) )+(m_State ==2?isUpDownSign[4]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight() , 18);
        
        strength_x = x+m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                .getSequenceFrame(), 11);
        strength_y = y+m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                .getSequenceFrame(), 11);
        g.setClip(strength_x, strength_y, status_w, status_h);
        g.drawImage(m_status, strength_x, strength_y-status_h*5, 18);
        
        Tool.DrawNumberSt(g,m_HpMpNumber, Integer.toString( c.get(9, 0)
                + c.get(9, 3) )+(m_State ==2?isUpDownSign[5]:""), strength_x+status_w
                , strength_y+3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight() , 18);
        
        //-------------------------------------------- end
        
        if( isShowArrow && !isMove )
        {
            int Xdelta,Ydelta;
            // the two arrows swing back and forth between offsets 0 and 3
            arrownum += ( arrowmove ?1:-1);
            if (arrownum > 3) {
                arrowmove = false;
            } else if (arrownum < 0) {
                arrowmove = true;
            }
            
            Xdelta = m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                            .getSequenceFrame(), 12)+ x - Arrow_w/2 + arrownum;
            Ydelta = y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                            .getSequenceFrame(), 12);
            g.setClip(Xdelta, Ydelta , Arrow_w  ,Arrow_h);
            // Shifting left by two or three arrow widths picks cursor cells 2 and 3. The offsets
            // have opposite signs, so the arrows move in opposite directions.
            g.drawImage(m_Cursor, Xdelta-Arrow_w*2, Ydelta, 18);

            Xdelta = m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni
                    .getSequenceFrame(), 13)+ x - Arrow_w/2 - arrownum;
            Ydelta = y + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni
                            .getSequenceFrame(), 13);
            // The clip is left at this cell when the method returns, and at the last stat cell
            // when arrows are hidden. Code that draws afterwards must set its own clip.
            g.setClip(Xdelta, Ydelta , Arrow_w  ,Arrow_h);
            g.drawImage(m_Cursor, Xdelta-Arrow_w*3, Ydelta, 18);
        }
    }
    
}
