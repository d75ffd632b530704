package com.game.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.util.Vector;

/**
 * Menu screen drawn as one page chosen by m_State. Every page places its widgets from the
 * reference points and collision boxes of the selected m_UserFaceAni animation, offset from the
 * screen centre, so moving a widget means changing the animation data rather than this code.
 */
public class S_Menu extends Framework
{
    /**
     * Horizontal offset shared by both side arrows on the member page. It is added to one arrow
     * and subtracted from the other, so changing it moves them apart or together by the same
     * amount. It is static, so every S_Menu instance shares it.
     */
    private static int arrownum = 0;
    private int Arrow_h;
    private int Arrow_w;
    private int Bagbar_h;
    private int Bagbar_w;
    private int Bagname_h;
    private int Bagname_w;
    private int Cname1_h;
    private int Cname1_w;
    private int Cname2_h;
    private int Cname2_w;
    private int cstatus_h;
    private int cstatus_w;
    private Image imgBTN_Cancel;
    private Image imgBTN_LevelUp;
    private Image imgBTN_Sure;
    /**
     * -1 means no learned magic is chosen on page 4. Any other value indexes magicteach_index for
     * the selected character.
     */
    private int m_Goul_mag_index;
    private int roleName_h;
    private int roleName_w;
    private int status_h;
    private int status_w;
    /**
     * Each element is a String[]: [0] holds the icon cell index as decimal text, [2] the name and
     * [3] the cost. [0] goes through Integer.parseInt, so non-numeric text throws
     * NumberFormatException during paint.
     */
    public Vector m_commodity = new Vector();
    /**
     * Page 0 tests this count, not m_commodity.size(), to decide whether the down arrow shows, so
     * it has to be kept equal to the list size. As a byte it can hold at most 127.
     */
    public byte m_commoditycount = 0;
    /**
     * Selects the page for paint. Values 0 to 7, 12 and 13 draw a page; any other value draws only
     * the common background.
     */
    public byte m_State = 0;
    private int m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
    private int m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
    private int m_SelectPlayer = 0;
    private int m_SelectItemType = 0;
    /**
     * First list entry shown on the current page. The selected entry is m_ItemShowIndex +
     * m_SmallCursorPos. Page 6 uses this value alone as the selected option, 0 to 4.
     */
    public int m_ItemShowIndex = 0;
    /**
     * Cursor row inside the visible page, not an absolute index. On most lists the rows are 20
     * pixels apart.
     */
    public int m_SmallCursorPos = 0;
    /**
     * While non-null, page 4 shows the upgrade detail view for this item instead of the list.
     */
    private Item m_UseItem = null;
    public Animation m_UserFaceAni = null;
    private Animation m_SmallCursor = null;
    private Image m_IconImg = null;
    private Image m_HpMpNumber = null;
    private Image m_LvNumber = null;
    private Image m_MoneyNumber = null;
    private Image m_Cursor = null;
    private Image m_colonelName1 = null;
    private Image m_colonelName2 = null;
    private Image m_colonelend = null;
    private Image m_roleName = null;
    private Image m_status = null;
    private Image m_cstatus = null;
    private Image m_Bagbar = null;
    private Image m_Bagname = null;
    /**
     * Candidate list for pages 2 to 4. It starts null, so it must be set before any of those pages
     * paint. On page 2, element 0 is a String[] and the rest are Item; on pages 3 and 4 every
     * element is an Item. A wrong element type throws ClassCastException at the cast.
     */
    private Vector m_ObjectVec = null;
    /**
     * Scroll offset shared by every info panel. Each paint moves it by one pixel, so the scroll
     * speed follows the paint rate.
     */
    private int m_InfoY = 0;
    /**
     * Kept apart from m_InfoY so the goal text on page 5 scrolls independently of the description
     * panel.
     */
    private int m_SuccessY = 0;
    private Image m_SuBar = null;
    private Image m_SuBoard = null;
    /**
     * The order must match reference points 1 to 5 of animation 7, which page 6 uses. The length
     * must stay 5 because that page loops exactly five times.
     */
    private final String option_name[] = {
        "\u5B58\u50A8\u8FDB\u5EA6", "\u8BFB\u53D6\u8FDB\u5EA6", "\u8BBE\u7F6E", "\u5E2E\u52A9", "\u8FD4\u56DE\u4E3B\u83DC\u5355"
    };
    /**
     * While true, the cursor, the info panels and most scroll arrows are not drawn, and the info
     * scroll offsets do not advance.
     */
    public boolean isMove = true;
    /**
     * On page 3, true puts the cursor on the bag tabs and false puts it on the item list. On page
     * 1, the side arrows show only while this is false.
     */
    private boolean isShowArrow = false;

    /**
     * Paints the common background (animation 0, prestige and money), then the page for m_State.
     * Locals such as rx, ry, rw, rh, showline, c and index are declared inside earlier cases and
     * share the switch scope. Every later case must assign them before reading them, and moving or
     * deleting case 0 or 1 breaks compilation.
     */
    @Override
    public void paint(Graphics g)
    {
        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

        // m_UserFaceAni and the images used below must be loaded before the first paint.
        m_UserFaceAni.SetAnimation(0);
        m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

        if(Tool.vKey!=null)
            Tool.vKey.paint(g);
        // Prestige and money sit at reference points 8 and 9 of animation 0. The money digit strip
        // holds ten glyphs, so one glyph is width / 10 wide.
        Tool.DrawNumber(g, m_MoneyNumber, Instance.m_instance.smanager.m_prestige, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 18);
        Tool.DrawNumber(g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9), m_MoneyNumber.getWidth() / 10, m_MoneyNumber.getHeight(), 18);

        g.setColor(0x35250d);
        // Fills collision box 0 of the background frame with a solid colour, blanking that area
        // before the page is drawn over it.
        g.fillRect(m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0), m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0), m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0));

        g.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
        String info = null;

        int lineNum = 0;
        int type = 0;
        switch (m_State)
        {
            case 0:
                //商品列表
                m_UserFaceAni.SetAnimation(8);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                drawBar(g);
                // The animation is selected again after drawBar, so the reference point and
                // collision box lookups below read this page's frame even if drawBar selected
                // another.
                m_UserFaceAni.SetAnimation(8);
                int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                int rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                int rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                // Rows are 20 pixels high, so a 100-pixel box holds 5 rows per page.
                int showline = rh / 20;//每页道具数
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                // Stops at whichever comes first, the end of the page or the end of the list. An
                // empty list draws no rows, and a short last page stops early.
                for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_commodity.size(); i++)
                {
                    int icon = Integer.parseInt(((String[]) m_commodity.elementAt(i))[0]);
                    String name = ((String[]) m_commodity.elementAt(i))[2];
                    String cost = ((String[]) m_commodity.elementAt(i))[3];
                    // The icon strip holds 15 equal cells side by side. The clip opens one cell
                    // just left of rx, and the strip is shifted left by icon cells. With a
                    // 300-pixel strip (20-pixel cells) and icon 3, the strip is drawn at rx - 80,
                    // so its pixels 60 to 80 show.
                    g.setClip(rx - m_IconImg.getWidth() / 15, ry + (20 - m_IconImg.getHeight()) / 2, m_IconImg.getWidth() / 15, m_IconImg.getHeight());
                    g.drawImage(m_IconImg, rx - m_IconImg.getWidth() / 15 - m_IconImg.getWidth() / 15 * icon, ry + (20 - m_IconImg.getHeight()) / 2, 18);
                    // The clip is reopened to the full screen so the row background can extend
                    // past the list box on both sides.
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.setColor(0x11191c);
                    // The width is the screen width minus twice the left edge, which keeps the row
                    // centred. With a 240-pixel screen, rx 60 and a 12-pixel font, the row starts
                    // at 36 and is 168 wide.
                    g.fillRect(rx - Manager.deffontw * 2, ry - 2, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2, Manager.deffonth + 6);
                    g.setColor(0x3b424a);
                    g.drawRect(rx - Manager.deffontw * 2 + 1, ry - 1, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2 - 3, Manager.deffonth + 3);
                    g.setColor(0xffffff);
                    g.drawString(name, rx, ry, 18);
                    g.drawString(cost, rx + rw, ry, 20);
                    ry += 20;
                }
                // ry is rewound to the top of the box because the loop advanced it.
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);

                if(!isMove)
                    m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);

                // The up arrow shows whenever the list is scrolled past its first entry.
                if(m_ItemShowIndex > 0)
                {
                    // m_Cursor is a strip of square cells, each as wide as the image is high. The
                    // clip exposes one cell, and the x offset picks which one: -h/2 gives cell 0
                    // here, and -3h/2 gives cell 1 for the down arrow.
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0), 34);
                }
                // The down arrow needs both a later entry than the selected one and a list longer
                // than one page.
                if(m_ItemShowIndex + m_SmallCursorPos < m_commoditycount - 1 && m_commoditycount > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                {
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 18);
                }
                g.setClip(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
                rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2);
                ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2);

                g.setColor(0x11191c);
                // The title band is half the screen wide minus 50 and starts at a quarter of the
                // width plus 25, so it is centred.
                g.fillRect((SCREEN_WIDTH>>2)+25, ry - Manager.deffonth / 2-4, (SCREEN_WIDTH>>1)-50, Manager.deffonth+12 );
                g.setColor(0xffffff);

                g.drawString("\u9009\u62E9\u8D85\u7EA7\u79D8\u7C4D", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2) - Manager.deffonth / 2, 17);
                break;

            case 1:
                //成员情况查询
                m_UserFaceAni.SetAnimation(2);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                drawBar(g);
                m_UserFaceAni.SetAnimation(2);
                // m_SelectPlayer must be a valid index into playerarray.
                Character c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                // pindex is 1-based. index picks the character's row in the role name strip and
                // its slot in colonelin.
                int index = c.pindex - 1;
               
                //名字
                rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2);
                ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2);

                g.setClip(rx, ry, roleName_w, roleName_h);
                // The strip is stacked vertically. Shifting it up by roleName_h per index shows
                // that character's row in the clipped cell.
                g.drawImage(m_roleName, rx, ry - roleName_h * index, 18);
                // -1 marks a slot with nothing assigned. Otherwise the slot holds the entry index
                // whose picture row is drawn.
                if (Instance.m_colonel.colonelin[index] != -1)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3);
                    ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3);
                    //中的阵容
                    g.setClip(rx, ry, Cname1_w, Cname1_h);//超级秘籍角色
                    g.drawImage(m_colonelName1, rx, ry - Cname1_h * Instance.m_colonel.colonelPic[Instance.m_colonel.colonelin[index]], 18);
                }

                // Details appear only for an entry whose colonel_state is 1, and only while the
                // cursor is active.
                if(!isMove && Instance.m_colonel.colonel_state[m_ItemShowIndex + m_SmallCursorPos] == 1)
                {
                    // Type 0 shows four stat rows from m_status. Types 1 and 2 show one row each
                    // from m_cstatus. Any other type shows no stat.
                    switch (Instance.m_colonel.colonelType[m_ItemShowIndex + m_SmallCursorPos])
                    {
                    case 0:
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4);
                        //act
                        g.setClip(rx, ry, status_w, status_h);
                        g.drawImage(m_status, rx, ry, 18);
                        // Values come from the current level column given by
                        // Tool.colonellevel_num. The HP/MP digit strip holds 14 glyphs, so one
                        // glyph is width / 14 wide.
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_act[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5);
                        //def
                        g.setClip(rx, ry, status_w, status_h);
                        g.drawImage(m_status, rx, ry - status_h, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_def[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6);
                        //hp
                        g.setClip(rx, ry, status_w, status_h);
                        g.drawImage(m_status, rx, ry - status_h * 2, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_hp[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7);
                        //mag
                        g.setClip(rx, ry, status_w, status_h);
                        g.drawImage(m_status, rx, ry - status_h * 3, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_mag[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) +"", rx + status_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        break;

                    case 1:
                       
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8);
                        g.setClip(rx, ry, cstatus_w, cstatus_h);
                        //money
                        g.drawImage(m_cstatus, rx, ry, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_money[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) + "=", rx + cstatus_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        break;

                    case 2:
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 8);
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 8);
                        g.setClip(rx, ry, cstatus_w, cstatus_h);
                        //exp
                        g.drawImage(m_cstatus, rx, ry - cstatus_h, 18);
                        Tool.DrawNumberSt(g, m_HpMpNumber, (Instance.m_colonel.colonellevel_exp[m_ItemShowIndex + m_SmallCursorPos][Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos]]) + "=", rx + cstatus_w, ry + 3, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight(), 18);
                        break;

                    default:
                        break;
                    }
                    rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1);
                    ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1);
                    //头像
                    g.setClip(rx - Cname2_w / 2, ry - Cname2_h / 2, Cname2_w, Cname2_h);//Goul头像
                    // The portrait strip runs horizontally in cells Cname2_w wide, centred on
                    // reference point 1.
                    g.drawImage(m_colonelName2, rx - Cname2_w / 2 - Cname2_w * Instance.m_colonel.colonelPic[m_ItemShowIndex + m_SmallCursorPos], ry - Cname2_h / 2, 18);

                    // colonellevel_num is 0-based, so level 0 is shown as 1.
                    Tool.DrawNumber(g, m_LvNumber, Tool.colonellevel_num[m_ItemShowIndex + m_SmallCursorPos] + 1, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0), m_LvNumber.getWidth() / 10, m_LvNumber.getHeight(), 18);
                   
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                    // Characters per line. The box must be at least one font width wide, because
                    // showline is used as a divisor below.
                    showline = rw / Manager.deffontw;//每行字数
                    
                    // A positive value is an item id. Zero or a negative value is a negated index
                    // into magicInfo, so -3 reads magicInfo[3].
                    int magindex = Instance.m_colonel.colonelMag[m_ItemShowIndex + m_SmallCursorPos];
                    if(magindex > 0)//道具
                        info = Resource.getItem(magindex).info;
                    else
                        info = Instance.m_colonel.magicInfo[-magindex];
                    if(info != null)
                    {
                        if(!isMove)
                        {
                            // Ceiling division: 25 characters at 10 per line gives 3 lines, and 20
                            // characters gives 2.
                            if(info.length() % showline == 0)
                                lineNum = info.length() / showline;
                            else
                                lineNum = info.length() / showline + 1;//行数
                            // Scrolls only when the text needs more 20-pixel rows than the box
                            // holds. The offset grows by one each paint. Once its old value
                            // exceeds lineNum * 20 - rh + 20, it wraps to -20, so the text
                            // restarts 20 pixels below the top. With 8 lines and a 100-pixel box
                            // it runs from -20 to 81.
                            if(lineNum > rh / 20)
                            {
                                if(m_InfoY++ > lineNum * 20 - rh + 20)
                                    m_InfoY = -20;
                            }
                            else
                                m_InfoY = 0;
                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            // Text wraps per character, not per word, in fixed cells of deffontw
                            // by deffonth.
                            for (int i = 0; i < info.length(); i++)
                                g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                        }
                    }
                }

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                // Rows here are one name cell plus 2 pixels apart, not 20 pixels like the other
                // lists.
                showline = rh / (Cname1_h + 2);//每页道具数
                for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < Instance.m_colonel.colonelPic.length; i++)
                {
                    g.setClip(rx, ry, Cname1_w, Cname1_h);//名字
                    // Entries whose state is not 1 show row 12 of the name strip instead of their
                    // own picture.
                    g.drawImage(m_colonelName1, rx, ry - Cname1_h * (Instance.m_colonel.colonel_state[i] == 1 ? Instance.m_colonel.colonelPic[i] : 12), 18);
                    // Three party slots are checked. An entry assigned to any of them gets the
                    // m_colonelend mark.
                    for (int n = 0; n < 3; n++)
                        if (Instance.m_colonel.colonelin[n] == i)//第几个参阵
                            g.drawImage(m_colonelend, rx + Cname1_w, ry + Cname1_h, 36);
                    ry += Cname1_h + 2;
                }

                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

                if (!isMove)
                {
                    if (!isShowArrow)
                    {
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                        m_SmallCursor.DrawAnimation(g, rx, (Cname1_h + 2) * m_SmallCursorPos + ry);
                        // The side arrows use cells 2 and 3 of m_Cursor and are pushed apart by
                        // arrownum.
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 9) - Arrow_w / 2 + arrownum;
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 9);
                        g.setClip(rx, ry, Arrow_w, Arrow_h);
                        g.drawImage(m_Cursor, rx - Arrow_w * 2, ry, 18);
                        rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 10) - Arrow_w / 2 - arrownum;
                        ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 10);
                        g.setClip(rx, ry, Arrow_w, Arrow_h);
                        g.drawImage(m_Cursor, rx - Arrow_w * 3, ry, 18);
                    }
                    if (m_ItemShowIndex > 0)
                    {
                        //up
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 11) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 11) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 11) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 11), 34);
                    }
                    if (m_ItemShowIndex + m_SmallCursorPos < Instance.m_colonel.colonelPic.length - 1 && Instance.m_colonel.colonelPic.length > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1) / 20)
                    {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 12) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 12), 18);
                    }
                }
                drawGoulCommand(g, index);
                break;

            case 2:
                //装备
                m_UserFaceAni.SetAnimation(3);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);

                drawPlayer(g, c, m_SelectPlayer, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

                drawBar(g);
                m_UserFaceAni.SetAnimation(3);

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                showline = rh / 20;//每页道具数
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                // All Tool.EQUIP_COUNT slots are listed without paging. An empty slot (0) shows a
                // fixed label instead of an item name.
                for (int i = 0; i < Tool.EQUIP_COUNT; i++)
                    if (c.equip[i] == 0)
                    {
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.setColor(0xffffff);
                        g.drawString("\u65E0\u88C5\u5907", rx, ry, 18);
                        ry += 20;
                    }else
                    {
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.setColor(0xffffff);
                        Tool.drawString(g, Resource.getItem(c.equip[i]).name, rx, ry);
                        ry += 20;
                    }

                // -1 means the cursor is on the equipped slots. Any other value puts it on the
                // candidate list in m_ObjectVec.
                if(m_SelectItemType == -1)
                {
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    if(!isMove)
                    {
                        m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                      
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                        showline = rw / Manager.deffontw;//每行字数
                        // The cursor row is used directly as the slot number. An empty slot leaves
                        // info null, and the panel is skipped.
                        if(c.equip[m_SmallCursorPos] != 0)
                            info = Resource.getItem(c.equip[m_SmallCursorPos]).info;
                        if(info != null)
                        {
                            if(info.length() % showline == 0)
                                lineNum = info.length() / showline;
                            else
                                lineNum = info.length() / showline + 1;
                            if(lineNum > rh / 20)
                            {
                                if(m_InfoY++ > lineNum * 20 - rh + 20)
                                    m_InfoY = -20;
                            } else
                            {
                                m_InfoY = 0;
                            }
                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            for (int i = 0; i < info.length(); i++)
                                g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);

                        }
                    }
                   
                }

                if(m_ObjectVec.size() != 0)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                    showline = rh / 20;//每页道具数
                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++)
                    {
                        // Entry 0 is the String[] label at the head of the list. The test uses the
                        // absolute index, so the label only appears on the first page.
                        if(i == 0)
                        {
                            g.setColor(0xffffff);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            g.drawString(((String[]) m_ObjectVec.elementAt(i))[0], rx, ry, 18);
                        }
                        else
                        {
                            g.setColor(0xffffff);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                        }
                        ry += 20;
                    }

                    if(m_SelectItemType != -1)
                    {
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                        if(!isMove)
                        {
                            m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                           
                            rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                            rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                            rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                            showline = rw / Manager.deffontw;//每行字数
                            // Selecting entry 0 shows a fixed text instead of an item description.
                            if(m_ItemShowIndex + m_SmallCursorPos == 0)
                                info = "\u9009\u6B64\u529F\u80FD\u5378\u4E0B\u5F53\u524D\u88C5\u5907";
                             else
                                info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                            if(info != null)
                            {
                                if(info.length() % showline == 0)
                                    lineNum = info.length() / showline;
                                else
                                    lineNum = info.length() / showline + 1;
                                if(lineNum > rh / 20)
                                {
                                    if(m_InfoY++ > lineNum * 20 - rh + 20)
                                        m_InfoY = -20;
                                } else
                                {
                                    m_InfoY = 0;
                                }
                                g.setColor(0xffffff);
                                g.setClip(rx, ry, rw, rh);
                                for (int i = 0; i < info.length(); i++)
                                    g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);

                            }
                        }
                    }
                  
                    if(m_ItemShowIndex > 0)
                    {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 34);
                    }
                    if(m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1) / 20)
                    {
                        g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), m_Cursor.getHeight(), m_Cursor.getHeight());
                        g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
                    }
                }
                break;

            case 3:
                //道具
                m_UserFaceAni.SetAnimation(4);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                // m_SelectItemType is both the selected bag tab and the reference point where the
                // tab bar and cursor are drawn, so it must be 0, 1 or 2 here.
                if(!isMove && isShowArrow)
                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectItemType));
                g.drawImage(m_Bagbar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), 18);

                // Centres the tab labels inside the tab bar. With a 60-pixel bar and a 40-pixel
                // label, the offset is 10.
                rx = Bagbar_w - Bagname_w;
                ry = Bagbar_h - Bagname_h;
                rw = Bagname_w;
                rh = Bagname_h;
                rx = rx >> 1;
                ry = ry >> 1;
                for (int i = 0; i < 3; i++)
                {
                    int xx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i) + rx;
                    int yy = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i) + ry;
                    g.setClip(xx, yy, rw, rh);
                    // The tab labels are stacked rows of m_Bagname; tab i shows row i.
                    g.drawImage(m_Bagname, xx, yy - rh * i, 18);
                }
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

                drawPlayer(g, (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer), m_SelectPlayer, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 3), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 3));

                drawBar(g);
                m_UserFaceAni.SetAnimation(4);


                // With an empty list, no rows, no cursor and no info panel are drawn.
                if (m_ObjectVec.size() != 0)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                    rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                    rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                    showline = rh / 20;//每页道具数
                    g.setColor(0xffffff);
                    g.setClip(rx, ry, rw, rh);
                    for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size(); i++)
                    {
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        g.setColor(0xffffff);
                        Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                        g.drawString(String.valueOf(((Item) m_ObjectVec.elementAt(i)).count), rx + rw, ry, 20);
                        ry += 20;
                    }

                    ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);

                    if(!isMove && !isShowArrow)
                    {
                        m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                        //道具信息
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                        showline = rw / Manager.deffontw;//每行字数

                        info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                        if(info != null)
                        {
                            if(info.length() % showline == 0)
                                lineNum = info.length() / showline;
                            else
                                lineNum = info.length() / showline + 1;
                            if(lineNum > rh / 20)
                            {
                                if(m_InfoY++ > lineNum * 20 - rh + 20)
                                    m_InfoY = -20;
                            }
                            else
                            {
                                m_InfoY = 0;
                            }
                            g.setColor(0xffffff);
                            g.setClip(rx, ry, rw, rh);
                            for (int i = 0; i < info.length(); i++)
                                g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                        }
                        if(m_ItemShowIndex > 0)
                        {
                            //up
                            g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                            g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 4) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 4), 34);
                        }
                        if(m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                        {
                            g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), m_Cursor.getHeight(), m_Cursor.getHeight());
                            g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), 18);
                        }
                    }
                }
                break;

            case 4:
               
                //升级
                m_UserFaceAni.SetAnimation(5);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                c = (Character) Instance.m_instance.smanager.playerarray.elementAt(m_SelectPlayer);
                drawPlayer(g, c, m_SelectPlayer, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0));

                drawBar(g);
                m_UserFaceAni.SetAnimation(5);
                // A chosen upgrade item or a chosen learned magic opens the detail view. Otherwise
                // the combined list is shown.
                if(m_UseItem != null || m_Goul_mag_index != -1)
                {
                    int nextlevelMagic = 0;
                    int offy = 30;
                    //old level
                    if(m_Goul_mag_index == -1)
                    {
                        type = m_UseItem.index;
                        //next level
                        nextlevelMagic = m_UseItem.apply[m_UseItem.apply.length - 2];

                        info = Resource.getItem(type).info;
                    }
                    else
                    {
                        //old level
                        info = Instance.m_colonel.magiclevel_info[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]][Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]]];
                    }
                    Tool.drawRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, Tool.RectRGB1);
                 
                    g.setColor(0xffffff);
                    g.drawString("\u5F53\u524D\u7B49\u7EA7\uff1A", 5, 10, 18);
                    //当前等级
                    for (int i = 0; i < info.length(); i++)
                        g.drawChar(info.charAt(i), 5 + i % (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffontw, i / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + offy, 18);
                    // Each line holds SCREEN_WIDTH / deffontw - 1 characters starting at x 5; a
                    // 240-pixel screen with a 12-pixel font gives 19. The step is (length - 1) /
                    // 19 font rows plus 20, so 40 characters advance 2 rows plus 20. Empty text
                    // gives -1 / 19 = 0 in Java and advances only 20.
                    offy += (info.length() - 1) / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + 20;
                    g.drawString("\u4E0B\u4E00\u7B49\u7EA7\uff1A", 5, offy, 18);
                    //下一等级
                    offy += 20;

                    if(m_Goul_mag_index == -1)
                        info = Resource.getItem(nextlevelMagic).info;
                    else
                    {
                        // The next level is the current one plus one, held at the last level. With
                        // magiclevel 3 and current level 2, the text stays at level 2.
                        type = Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]];
                        if(type + 1 < Instance.m_colonel.magiclevel[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]])
                            type++;
                        info = Instance.m_colonel.magiclevel_info[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]][type];
                    }
                    for (int i = 0; i < info.length(); i++)
                        g.drawChar(info.charAt(i), 5 + i % (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffontw, i / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + offy, 18);
                    offy += (info.length() - 1) / (Info.SCREEN_WIDTH / Manager.deffontw - 1) * Manager.deffonth + 20;
                    // The cost is the last apply entry for an item, or the gold for the magic's
                    // current level.
                    g.drawString("\u5347\u7EA7\u6240\u9700\u91D1\u94B1\uff1A" + (m_Goul_mag_index == -1 ? (int) m_UseItem.apply[m_UseItem.apply.length - 1] : (int) Instance.m_colonel.magiclevel_gold[Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]][Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_Goul_mag_index]]]), 5, offy, 18);
                    //升级所需金钱
                    if(imgBTN_LevelUp != null)
                        g.drawImage(imgBTN_LevelUp, 0, Info.SCREEN_HEIGHT - 28, 18);
                    else
                        g.drawString("\u5347\u7EA7", 5, Info.SCREEN_HEIGHT - Manager.deffonth - 5, 18);
                    // Each button falls back to drawn text when its image is null.
                    if(imgBTN_Cancel != null)
                        g.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT - 28, 18);
                    else
                        g.drawString("\u53D6\u6D88", Info.SCREEN_WIDTH - (Manager.deffontw << 1) - 5, Info.SCREEN_HEIGHT - Manager.deffonth - 5, 18);
                } else
                {
                    // Items come first, then the character's learned magics. The page is skipped
                    // only when both are empty.
                    if(m_ObjectVec.size() + Instance.m_colonel.magicteach_indexnum[c.pindex - 1] != 0)
                    {
                        rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                        rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                        rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                        showline = rh / 20;//每页道具数
                        g.setColor(0xffffff);
                        g.setClip(rx, ry, rw, rh);
                        for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < m_ObjectVec.size() + Instance.m_colonel.magicteach_indexnum[c.pindex - 1]; i++)
                        {
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            // An index past the item list maps to learned magic i -
                            // m_ObjectVec.size().
                            if(i >= m_ObjectVec.size())
                            {
                                type = Instance.m_colonel.magicteach_index[c.pindex - 1][i - m_ObjectVec.size()];
                                Tool.drawString(g, Instance.m_colonel.magicName[type], rx, ry);
                                // magiclevel_num is 0-based, so 1 is added for display.
                                g.drawString((Instance.m_colonel.magiclevel_num[c.pindex - 1][type] + 1) + "/" + Instance.m_colonel.magiclevel[type] + "\u7EA7", rx + rw, ry, 20);
                            }
                            else
                            {
                                Tool.drawString(g, ((Item) m_ObjectVec.elementAt(i)).name, rx, ry);
                                // apply[5] and apply[6] are shown as the current and maximum
                                // level.
                                g.drawString(((Item) m_ObjectVec.elementAt(i)).apply[5] + "/" + ((Item) m_ObjectVec.elementAt(i)).apply[6] + "\u7EA7", rx + rw, ry, 20);
                            }
                            ry += 20;
                        }

                        ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                        if(!isMove)
                        {
                            m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                            //道具信息
                            rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                            ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                            rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                            rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                            showline = rw / Manager.deffontw;//每行字数
                            if(m_ItemShowIndex + m_SmallCursorPos >= m_ObjectVec.size())
                                info = Instance.m_colonel.magiclevel_info[Instance.m_colonel.magicteach_index[c.pindex - 1][m_ItemShowIndex + m_SmallCursorPos - m_ObjectVec.size()]][Instance.m_colonel.magiclevel_num[c.pindex - 1][Instance.m_colonel.magicteach_index[c.pindex - 1][m_ItemShowIndex + m_SmallCursorPos - m_ObjectVec.size()]]];
                            else
                                info = ((Item) m_ObjectVec.elementAt(m_ItemShowIndex + m_SmallCursorPos)).info;
                            if(info != null)
                            {
                                if(info.length() % showline == 0)
                                    lineNum = info.length() / showline;
                                else
                                    lineNum = info.length() / showline + 1;
                                if(lineNum > rh / 20)
                                {
                                    if(m_InfoY++ > lineNum * 20 - rh + 20)
                                        m_InfoY = -20;
                                } else
                                {
                                    m_InfoY = 0;
                                }
                                g.setColor(0xffffff);
                                g.setClip(rx, ry, rw, rh);
                                for (int i = 0; i < info.length(); i++)
                                    g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                            }
                            if(m_ItemShowIndex > 0)
                            {
                                g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                                g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 1) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 1), 34);
                            }
                            if(m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 && m_ObjectVec.size() > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                            {
                                g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), m_Cursor.getHeight(), m_Cursor.getHeight());
                                g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 2) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 2), 18);
                            }
                        }
                    }
                }
                break;

            case 5:
                //战绩
                m_UserFaceAni.SetAnimation(6);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);

                g.setColor(0xffffff);
                g.drawString("\u603B", m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5) - Manager.deffontw * 1, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), 18);

                g.drawImage(m_SuBoard, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2, 18);

                // Reveals the bar in proportion to successnum out of 999. A 100-pixel bar at 333
                // shows 33 pixels. The multiplication comes first so integer division keeps the
                // precision. Values over 999 just show the whole bar.
                g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2, m_SuBar.getWidth() * Instance.m_instance.smanager.successnum / 999, m_SuBar.getHeight());
                g.drawImage(m_SuBar, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5) + m_HpMpNumber.getHeight() + 2, 18);
                Tool.DrawMinMaxNumber(g, m_HpMpNumber, Instance.m_instance.smanager.successnum, 999, m_UIReferencePosX + (m_HpMpNumber.getWidth() / 14) * 4 + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 5), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 5), m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());

                drawBar(g);
                m_UserFaceAni.SetAnimation(6);
                if(!isMove)
                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_SelectItemType), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_SelectItemType));

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 0);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 0);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 0);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0);
                showline = rh / 20;//每页道具数

                if(!isMove)
                    m_SmallCursor.DrawAnimation(g, rx, m_SmallCursorPos * 20 + ry);
                g.setColor(0xffffff);
                g.setClip(rx, ry, rw, rh);
                // m_SelectItemType picks the row of m_success.type, whose entries index the
                // achievement arrays. It is also the reference point for the category cursor
                // above.
                for (int i = m_ItemShowIndex; i < m_ItemShowIndex + showline && i < Instance.m_instance.m_success.type[m_SelectItemType].length; i++)
                {
                    g.setColor(0xffffff);
                    // A non-zero status draws the name in green.
                    if(Instance.m_instance.m_success.status[Instance.m_instance.m_success.type[m_SelectItemType][i]] != 0)
                        g.setColor(0xff00);
                    
                    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                    g.drawString(Instance.m_instance.m_success.name[Instance.m_instance.m_success.type[m_SelectItemType][i]], rx + 10, ry, 18);
                    ry += 20;
                }

                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 1);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 1);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 1);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 1);
                showline = rw / Manager.deffontw;//每行字数
                g.setColor(0xffffff);
                g.drawString("\u76EE\u6807", rx, ry - 2, 18);
                g.drawImage(m_SuBoard, rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 2, ry + m_HpMpNumber.getHeight() - 6, 18);
                // Same proportional reveal, using num over maxnum for the selected entry. maxnum
                // must be non-zero, or the division throws ArithmeticException.
                g.setClip(rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 2, ry + m_HpMpNumber.getHeight() - 6, m_SuBar.getWidth() * Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]] / Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]], m_SuBar.getHeight());
                g.drawImage(m_SuBar, rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 2, ry + m_HpMpNumber.getHeight() - 6, 18);
                Tool.DrawMinMaxNumber(g, m_HpMpNumber, Instance.m_instance.m_success.num[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]], Instance.m_instance.m_success.maxnum[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]], rx + Manager.deffontw * 2 + (m_HpMpNumber.getWidth() / 14) * 6, ry - 6, m_HpMpNumber.getWidth() / 14, m_HpMpNumber.getHeight());

                // The first font row of this box is left for the header, so the goal text is
                // clipped below it.
                g.setClip(rx, ry + Manager.deffonth, rw, rh - Manager.deffonth);
                info = Instance.m_instance.m_success.gaininfo[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]];
                if(info != null)
                {
                    if(!isMove)
                    {
                        // Counted one lower than the other panels and compared with one row fewer,
                        // because the header takes one row of the box.
                        if(info.length() % showline == 0)
                            lineNum = info.length() / showline - 1;
                        else
                            lineNum = info.length() / showline;
                        if(lineNum > rh / 20 - 1)
                        {
                            if(m_SuccessY++ > lineNum * 20 - rh + 20)
                                m_SuccessY = -20;
                        } else
                        {
                            m_SuccessY = 0;
                        }
                        g.setColor(0xffffff);
                        g.setClip(rx, ry + Manager.deffonth, rw, rh - Manager.deffonth);
                        for (int i = 0; i < info.length(); i++)
                            g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + Manager.deffonth + i / showline * Manager.deffonth - m_SuccessY, 18);
                    }
                }
                rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX(m_UserFaceAni.getSequenceFrame(), 2);
                ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY(m_UserFaceAni.getSequenceFrame(), 2);
                rw = m_UserFaceAni.getCollidesWidth(m_UserFaceAni.getSequenceFrame(), 2);
                rh = m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 2);
                showline = rw / Manager.deffontw;//每行字数
                info = Instance.m_instance.m_success.info[Instance.m_instance.m_success.type[m_SelectItemType][m_ItemShowIndex + m_SmallCursorPos]];
                if(info != null)
                {
                    if(!isMove)
                    {
                        if(info.length() % showline == 0)
                            lineNum = info.length() / showline;
                        else
                            lineNum = info.length() / showline + 1;
                        if(lineNum > rh / 20)
                        {
                            if(m_InfoY++ > lineNum * 20 - rh + 20)
                                m_InfoY = -20;
                        } else
                        {
                            m_InfoY = 0;
                        }
                        g.setColor(0xffffff);
                        g.setClip(rx, ry, rw, rh);
                        for (int i = 0; i < info.length(); i++)
                            g.drawChar(info.charAt(i), rx + i % showline * Manager.deffontw, ry + i / showline * Manager.deffonth - m_InfoY, 18);
                    }
                }

                if(m_ItemShowIndex > 0)
                {
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6) - m_Cursor.getHeight(), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 6) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 6), 34);
                }
                if(m_ItemShowIndex + m_SmallCursorPos < Instance.m_instance.m_success.type[m_SelectItemType].length - 1 && Instance.m_instance.m_success.type[m_SelectItemType].length > m_UserFaceAni.getCollidesHeight(m_UserFaceAni.getSequenceFrame(), 0) / 20)
                {
                    g.setClip(m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7) - m_Cursor.getHeight() / 2, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), m_Cursor.getHeight(), m_Cursor.getHeight());
                    g.drawImage(m_Cursor, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 7) - m_Cursor.getHeight() / 2 * 3, m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 7), 18);
                }
                break;

            case 6:
                //系统选项
                m_UserFaceAni.SetAnimation(7);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                
                rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), 0);
                ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), 0);
                
                g.setColor(0x11191c);
                g.fillRect((SCREEN_WIDTH>>2)+25, ry - Manager.deffonth / 2-4, (SCREEN_WIDTH>>1)-50, Manager.deffonth+12 );
               
                g.setColor(0xffffff);
                g.drawString("\u8BF7\u9009\u62E9\u7CFB\u7EDF\u6307\u4EE4", rx, ry - Manager.deffonth / 2, 17);
                g.setColor(0xffffff);

                // Five options, one for each of reference points 1 to 5.
                for (byte i = 0; i < 5; i++)
                {
                    rx = m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), i + 1);
                    ry = m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), i + 1);

                    g.setColor(0x11191c);
                    g.fillRect(rx - Manager.deffontw * 2, ry - 2, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2, Manager.deffonth + 6);
                    g.setColor(0x3b424a);
                    g.drawRect(rx - Manager.deffontw * 2 + 1, ry - 1, SCREEN_WIDTH - (rx - Manager.deffontw * 2) * 2 - 3, Manager.deffonth + 3);
                    g.setColor(0xffffff);
                    g.drawString(option_name[i], rx, ry, 18);
                }
               
                // The cursor uses m_ItemShowIndex + 1 because reference point 0 holds the title.
                if (!isMove)
                    m_SmallCursor.DrawAnimation(g, m_UIReferencePosX + m_UserFaceAni.getFrameRefrencePointX(m_UserFaceAni.getSequenceFrame(), m_ItemShowIndex + 1), m_UIReferencePosY + m_UserFaceAni.getFrameRefrencePointY(m_UserFaceAni.getSequenceFrame(), m_ItemShowIndex + 1));
                drawBar(g);

                break;

            case 7:
                drawBar(g);
                g.setColor(0xffffff);
                g.drawString("\u6309\u786E\u5B9A\u952E\u8FD4\u56DE\u6E38\u620F", m_UIReferencePosX, m_UIReferencePosY, 17);
                break;

            case 12:
                //声音
                m_UserFaceAni.SetAnimation(7);
                m_UserFaceAni.DrawAnimation(g, m_UIReferencePosX, m_UIReferencePosY);
                drawBar(g);
                Tool.drawSoundSetting(g, 0, 0);
                break;

            case 13:
                // This page repaints the whole screen black, covering the common background.
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0);
                g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                g.setColor(0xffffff);
                g.drawString("\u786E\u8BA4\u8981\u8FD4\u56DE\u4E3B\u83DC\u5355\u5417\uff1F", Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2, 17);
                // Each button falls back to drawn text when its image is null.
                if(imgBTN_Sure != null)
                    g.drawImage(imgBTN_Sure, 0, Info.SCREEN_HEIGHT - 28, 18);
                else
                    g.drawString("\u786E\u5B9A", 5, Info.SCREEN_HEIGHT - 5, 34);
                if(imgBTN_Cancel != null)
                    g.drawImage(imgBTN_Cancel, Info.SCREEN_WIDTH - 67, Info.SCREEN_HEIGHT - 28, 18);
                else
                    g.drawString("\u53D6\u6D88", Info.SCREEN_WIDTH - 5, Info.SCREEN_HEIGHT - 5, 20);
                break;

            default:
                break;
        }
    }

}
