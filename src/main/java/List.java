/*
 * Draws a scrollable grid of text labels and/or icons with an optional wrapped title and frame,
 * and moves a focus cell in response to keys. Both constructors lay out the grid through
 * createList. The text constructor also wraps the title, resets focus with init and makes the list
 * current with setFocus, while the icon constructor leaves focusIndex at -1 until init is called.
 * The static instance marks the list whose icon focus frame is drawn. draw renders rows lineIndex
 * to lineIndex + rows - 1, while keyPressed and autoScroll move focusIndex, lineIndex and
 * scrollTimes and report selection and edge events through dispatchEvent to X.game.UIEvent.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class List {
    
    public String[] items;
    public String[] hints;
    public Image[] icons;
    public int x;
    public int y;
    public int rows;
    public int columns;
    public int itemWidth;
    public int itemHeight;   
    /**
     * Index of the focused cell, counted row by row as row * columns + column; it is -1 until init
     * runs.
     */
    int focusIndex = -1;
    /**
     * First grid row shown at the top of the visible area.
     */
    int lineIndex;
    /**
     * Number of grid rows needed for count cells, rounded up.
     */
    int totalLines;
    public boolean enabled = true;
    public boolean isDrawBorder = true;
    public String[] title = null;
    public boolean isAutoScroll;
    /**
     * Pixel offset that autoScroll grows and draw subtracts from every cell's y, so rows slide up
     * smoothly before lineIndex advances.
     */
    int scrollTimes;
    int scrollSleepTimes;
    public int count;
    /**
     * Grows by 70 per draw and wraps past 10000; paintTime % 255 gives the pulsing red-green level
     * of the focus frame when isRectColor is set.
     */
    int paintTime;
    /**
     * The list that currently has focus; setFocus claims it, and only that list draws its icon
     * focus frame.
     */
    static List instance;  
    public byte labelStyle;
    /** 左右居中 */
    public static final byte LABEL_CENTER = 1;
    public static final byte LABEL_NORMAL = 0;
    int fontColor = 0x727272; 
    boolean isShow;
    /**
     * 如果不自动回转
     * */ 
    boolean notAutoBack;
    
    /**
     * 边框宽度
     * */
    int border = 2;
    
    /**
     * 自定义图标边框的X坐标数组
     * */
    int[] rx;
    /**
     * 自定义图标边框的y坐标数组
     * */
    int[] ry;
    /**
     * 自定义图标边框的宽度数组
     * */
    int[] rw;
    /**
     * 自定义图标边框的高度数组
     * */
    int[] rh;
    
    /**
     * When set, the focus frame colour pulses with paintTime instead of staying yellow.
     */
    boolean isRectColor;
    
    /**
     * When set, show recentres the list horizontally each time it is called.
     */
    boolean isAutoCenter = true;
    
    /**
     * 图标边上的能力等级值
     * */
    public byte[] armLevel;

    /**
     * The title is wrapped to getWidth, which depends on itemWidth, so itemWidth is assigned after
     * createList (which sets it to 35) and before the title is split.
     */
    public List(
    String Title, 
    String[] Items,
    int X, 
    int Y, 
    int Rows,
    int Columns,
    int ItemWidth
    ) {
                                 
        items = Items;
        
        int i = 0;
        if (items != null)
            i = items.length;

        createList(i,  X,  Y,  Rows,  Columns);
        itemWidth = ItemWidth;
        if(Title != null)
        title = Game.getStrings(Title,getWidth());
        init(); 
        setFocus();
    }
    
    /**
     * Builds an icon-only list without calling init or setFocus, so it stays hidden, with isShow
     * false and focusIndex -1, until the caller runs init and setFocus or show.
     */
    public List(Image[] Icons, int X, int Y, int Rows, int Columns) {
        icons = Icons;
        createList(icons.length,  X,  Y,  Rows,  Columns);
    }

    public void setHCenter() {
        x = (XCanvas.gameWidth - getWidth()) / 2;
    }
    
    public void setVCenter() {
        y = (XCanvas.gameHeight - getHeight()) / 2;
    }
    
    /**
     * draw indexes these arrays by the grid row i, not by the cell index, so every cell in a row
     * uses that row's rectangle.
     */
    public void setRectPosition(int[] rX,int[] rY,int[] rW,int[] rH) {
        rx = rX;
        ry = rY;
        rw = rW;
        rh = rH;
    }

    /**
     * Adds 8 px of padding to the cell columns; e.g. 2 columns of 35 give 78.
     */
    public int getWidth() {
        return itemWidth * columns + 8;
    }

    /**
     * Title lines take 26 px in the main menu and 21 px otherwise, e.g. 4 rows of 22 with 2 title
     * lines give 88 + 42 + 16 = 146.
     */
    public int getHeight() {
    	int topy = 0;
    	if(title != null)
    		if(Game.state == Game.STATE_MAIN)
    			topy = (26 * title.length);
    		else
    			topy = (21 * title.length);
        return itemHeight * rows + topy + 16;
    }

    private void createList
    (
    int itemMax, 
     int X, 
     int Y, 
     int Rows,
     int Columns
    ) {
        x = X;
        y = Y;
        rows = Rows;
        columns = Columns;       
        // Default cell width; the text constructor overwrites it with its own argument.
        itemWidth = 35;
        
        // Row height follows the same main menu rule as the title spacing in getHeight.
        if(Game.state == Game.STATE_MAIN)
        	itemHeight = 26;
        else
        	itemHeight = 22;
         
        
        count = itemMax;
        
        // Rounds up: 7 items in 3 columns give 2 lines, and since 2 * 3 < 7 the count becomes 3.
        totalLines = itemMax / columns;
        if(totalLines * columns < itemMax) totalLines++;
       
    }
    
    public void init() {        
        lineIndex = 0;
        focusIndex =  0;
    }   

    protected final void dispatchEvent(int EventId, int Value) {
        X.game.UIEvent(this, EventId, Value);
    }

    public void setFocus() {
        instance = this;       
        show(true);        
    }
    
    public void show(boolean b) {       
        if(isAutoCenter)
        	setHCenter(); 
        isShow = b;
    } 
    
    public boolean isFocus() {
        return instance == this;
    }
    
    /**
     * Maps a level id from armLevel to a marker colour. Id 5 and ids outside 1 to 5 give white,
     * and draw skips the marker for white, so those icons get none.
     */
    public int getLevelColor(int id) {
    	switch(id) {
    	case 1 : 	return 0x347f22;
    	case 2 : 	return 0x0000ff;
    	case 3 : 	return 0xffff00;
    	case 4 : 	return 0xbe0707;
    	case 5 : 	return 0xffffff;
    	
    	}
    	
    	return 0xffffff;
    }
    
    
    
    public void draw(Graphics g) {      
    	if(!isShow) return;
    	
    	paintTime += 70;     	
    	if(paintTime > 10000) paintTime = 0; 
    	// Cell offset below the title uses 21 px per title line plus 2 in every state, unlike
    	// getHeight, which uses 26 px in the main menu.
    	int topy = 0;
    	if(title != null)
    		topy = (21 * title.length) + 2;
        if(isDrawBorder) { 
        	int padding = 8;
            // A list with no rows, no columns or no items gets tighter bottom padding in the frame
            // height.
            if(rows == 0  || columns == 0 || items == null)
                padding = 6;
            // The pause and main menus draw five stacked mainListImg strips instead of a frame
            // sized to the grid.
            if (Game.state != Game.STATE_PAUSE && Game.state != Game.STATE_MAIN) {
                X.game.drawImageRect
                               (
                               g,
                               x-11,
                               y -1,
                               (columns * itemWidth + 50),
                               rows * itemHeight + padding+topy +18,
                               false
                               );
            } else {
                int mw = Game.mainListImg.getWidth ();

                for (int n = 0; n < 5; n ++) {
                    g.drawImage (Game.mainListImg,( XCanvas.gameWidth - mw)/2,
                            ((XCanvas.gameHeight - 104)/2) + (26 * n) + 47 - 48, Graphics.TOP | Graphics.LEFT);
                }

            }
       }
        //绘制标题
        if(title != null) {
            int tlen = title.length;
            for (int i = 0;i < tlen;++ i) { 
                
                // Each title line is drawn twice, first in black one pixel lower and then in
                // fontColor, which gives a drop shadow.
                g.setColor(0);                
                g.drawString
                             (
                             title[i],
                             x+8, 
                             y+(i * 21) + 5,
                             Graphics.TOP | Graphics.LEFT
                             );
                
                g.setColor(fontColor);
                
                g.drawString
                             (
                             title[i],
                             x+8, 
                             y+(i * 21)+ 4,
                             Graphics.TOP | Graphics.LEFT
                             );
            }
        }
        // Clipping to the inner list area only while auto-scrolling keeps rows shifted by
        // scrollTimes from drawing outside the frame; the clip is reset to the full screen at the
        // end.
        if(isAutoScroll) 
        g.setClip(x+3,y+3,getWidth()-6,getHeight()-6);
        int cellY = 0;
        int cellX=0;
        for (int i = lineIndex;i < lineIndex + rows ;++ i) { 
            for (int j = 0;j < columns;++j) {	            
               cellX = x + itemWidth * j;
               cellY = y + (itemHeight*(i-lineIndex));                
               int cid = i *columns + j;
               
               int lcolor = -1;
               //画 本地 图标
               if (icons != null
            		   && cid < icons.length) {
            	   if(armLevel != null)
            		   lcolor = getLevelColor(armLevel[cid]);
            	   
                   
                   // Without custom rectangles each icon sits on a filled cell box and is centred
                   // in it; e.g. a 24 px wide icon in a 35 px cell starts (35 - 24 - 1) / 2 + 7 =
                   // 12 px right of cellX.
                   if(rx == null) {
                	   g.setColor(3473408);
                       // 用方框指示框
                       g.fillRect
                                    (	
                                    cellX + 7,
                                    cellY +topy -scrollTimes + 8, 
                                    itemWidth - border,
                                    itemHeight - border
                                    );
                       if(icons[cid] != null) {
						X.game.drawImage(g, icons[cid], cellX + (itemWidth
						- icons[cid].getWidth() - 1) / 2 + 7, cellY + topy
						- scrollTimes + (itemHeight
						- icons[cid].getHeight() - 1) / 2 + 8);                        
						g.setColor(lcolor);                                    
                        // Marks the icon with a 3 by 3 level dot only for non-white colours;
                        // lcolor stays -1 without armLevel, so no dot is drawn.
                        if(lcolor > 0 && lcolor != 0xffffff)
                        g.fillRect
                                     (
                                     cellX + 8 + (itemWidth
                             		- icons[cid].getWidth() - 1) / 2,
                                     cellY +topy -scrollTimes + 10 + (itemHeight
                             		- icons[cid].getHeight() - 1) / 2, 
                                     3,
                                     3
                                     );
                       }
                       // The icon focus frame needs both the focused cell and this list being the
                       // current instance.
                       if (focusIndex == cid && instance == this) {
                           if(isRectColor)
                	       g.setColor(paintTime % 255,paintTime % 255, 0);
                           else
                        	   g.setColor(0xffff00);
                           g.drawRoundRect
                                          (	
                                          cellX + 6,
                                          cellY +topy -scrollTimes + 7,                                                    
                                          itemWidth - 1,
                                          itemHeight - 1,
                                          3,
                                          3
                                          );
                       }   
                   } else {
                	   if(icons[cid] != null) {
                		   X.game.drawImage
                               (g, icons[cid], 
                           			rx[i] + (rw[i] - icons[cid].getWidth() - 1) 
                           			/ 2 + 1,
								ry[i] + (rh[i] - icons[cid].getHeight())
										/ 2 + 1);     
                		  
                        g.setColor(lcolor);                                   
                        if(lcolor > 0 && lcolor != 0xffffff)
                        g.fillRect
                                     (
                                     rx[i] + (rw[i]
		                             		- icons[cid].getWidth() - 1) / 2
		                             		+ 4,
		                             ry[i] + (rh[i]
		                             		- icons[cid].getHeight()) / 2
		                             		+ 6, 
		                             3,
		                             3
                                     );
                       }
                       if (focusIndex == cid && instance == this) {
                    	   // With isRectColor a second outline, one pixel larger, is drawn in the
                    	   // pulsing colour, and the main outline below keeps that colour instead
                    	   // of yellow.
                    	   if(isRectColor){
	                           g.setColor(paintTime % 255,paintTime % 255, 0);                           
                    		   g.drawRoundRect
		                           	(	
		                           	rx[i] - 1,
		                           	ry[i],
		                            rw[i] + 2,
		                            rh[i] + 2,
		                            3,
		                            3
		                            );
                    	   }else{
                        	   g.setColor(0xffff00);                        	   
                           }
                           g.drawRoundRect
                           	   (	
                           	   rx[i],
                           	   ry[i] + 1,
                               rw[i],
                               rh[i],
                               3,
                               3
                           	   );                       
                       }                	   
                	}
               }
               if (items != null){
                   int l_off = 0;                  
                   g.setColor(3473408);
                   
                   if(cid<items.length){
               // Centring uses the whole row width, not the cell width; e.g. 2 columns of 35 and a
               // 40 px label give (70 - 40) / 2 - 5 = 10 px of extra offset.
               if(labelStyle == LABEL_CENTER)
                   l_off = (itemWidth * columns - XCanvas.smallFont.stringWidth(
				   items[cid])) / 2 - 5;
               
                       // Labels sit 4 px higher in the pause menu than elsewhere.
                       if(Game.state == Game.STATE_PAUSE){
                           g.drawString
                                        (
                                        items[cid],
                                        (cellX + l_off) + 8, 
                                        cellY +topy -scrollTimes + 6,
                                        Graphics.TOP | Graphics.LEFT
                                        );
                       }else{
                           g.drawString
                           (
                           items[cid],
                           (cellX + l_off) + 8, 
                           cellY +topy -scrollTimes + 10,
                           Graphics.TOP | Graphics.LEFT
                           );
                       }
                   }
               // The focused label is drawn again on top through drawRimString with colours 0 and
               // 0xffff00, whether or not this list holds focus.
               if (focusIndex == cid) {
                if(cid<items.length){
               if(labelStyle == LABEL_CENTER)
            	   l_off = (itemWidth * columns
		            		   - XCanvas.smallFont.stringWidth(items[cid])) / 2 - 5;
            	   
                    if(Game.state == Game.STATE_PAUSE){
                        X.game.drawRimString
                        (g,items[cid],
                           (cellX + l_off) + 8, 
                           cellY +topy -scrollTimes + 5,
                           0,
                           0xffff00
                           );
                    }else{
                       X.game.drawRimString
                       (g,items[cid],
                       (cellX + l_off) + 8, 
                       cellY +topy -scrollTimes + 9,
                       0,
                       0xffff00
                       );
                    }
                }
               }
            }
            //绘制技能描述文字
            if(focusIndex == i * columns + j && hints != null && focusIndex < hints.length) {
                // The hint for the focused cell is drawn 16 px above the cell's row.
                X.game.drawRimString(g,hints[i *columns + j],cellX, cellY +topy - 16, 0,0xffffff);
            }              
            }
          
        }
        g.setClip(0, 0, XCanvas.gameWidth, XCanvas.gameHeight);
        
    }
    
   
    public int getIndex() {
        // Returns -1 for an empty list or when focus sits past the last item; e.g. with 7 items in
        // 3 columns the right key can reach cell 8.
        return (count > 0 && focusIndex < count) ? focusIndex : -1;
    }

    public void keyPressed(int keyCode) {
        if (!enabled) return;
       
        // Because getIndex is either -1 or below count, this test passes for every OK key, so the
        // handler also receives -1 when no valid item is focused.
        if (X.game.isKeyOK(keyCode) && (getIndex() >= 0  || getIndex() < count)) dispatchEvent(0, getIndex());    

        switch (keyCode) {
        case XCanvas.KEY_RIGHT:
        case XCanvas.KEY_6:
            // Moves right through all totalLines * columns cells and scrolls down a line when
            // focus passes the last visible row.
            if(columns > 1) {
            if(focusIndex < totalLines*columns -1) {
                ++ focusIndex;                                                
                // With notAutoBack, a step that would wrap into the next row is undone and
                // reported as event -2 instead.
                if(notAutoBack &&  (focusIndex % columns == 0)) {
                    --focusIndex;
                    dispatchEvent(-2, 0);
                }           
                if(focusIndex / columns >= lineIndex + rows) ++lineIndex;
            } else {
            	// At the last cell, focus wraps to the first cell unless notAutoBack is set.
            	if(!notAutoBack)
            {
                focusIndex = 0;
                lineIndex = 0;
            }}}
            break;

        case XCanvas.KEY_LEFT:
        case XCanvas.KEY_4:
            if(columns > 1) {
            // With notAutoBack, pressing left at the first cell or across a row start is reported
            // as event -1, and focus stays where it is.
            if(focusIndex == 0) {
                if(notAutoBack)
                    dispatchEvent(-1, 0);
            }
            if (focusIndex >= 1) {
                --focusIndex;
                if(notAutoBack &&  (focusIndex % columns == (columns - 1))){
                	++focusIndex;
                	dispatchEvent(-1, 0);
                	} 
                if(focusIndex / columns < lineIndex) --lineIndex;
            } else {               
                	if(!notAutoBack)
                {
                    // Wrapping left from the first cell jumps to the last item and scrolls so that
                    // the last page is shown.
                    focusIndex = count - 1;                                       
                    lineIndex = Math.max(totalLines - rows, 0);
                }}}
            break;

        case XCanvas.KEY_UP:
        case XCanvas.KEY_2:
            if(totalLines > 1) {
                // Scrolls up first when the focused row is in the upper half of the visible rows;
                // e.g. with 4 rows, focus 0 to 2 rows below lineIndex triggers it.
                if(lineIndex > 0 && (focusIndex / columns - lineIndex) <= rows / 2) {
                --lineIndex;
            }

            if (focusIndex >= columns) {
                focusIndex -= columns;
            }
            else{
            	if(!notAutoBack) {
            		// Up from the top row wraps to the first cell of the last line and shows the
            		// last page, or the top when all lines fit.
            		focusIndex = (totalLines - 1) * columns;
            		if(rows > totalLines) 
            			lineIndex = 0;
            		else
                    lineIndex = totalLines - rows;
            	}
            }
        }
            break;

        case XCanvas.KEY_DOWN:
        case XCanvas.KEY_8:
            if(totalLines > 1) {
            // Scrolls down only while lines remain below the visible page and focus is at or below
            // the middle; e.g. with 4 rows, when focus is two or more rows below lineIndex.
            if(totalLines - lineIndex > rows &&  ((focusIndex ) / columns - lineIndex >= rows / 2)) {
                ++lineIndex;
            }

            if(focusIndex < (totalLines - 1)*columns) {
                focusIndex += columns;
            }
            else{
            	if(!notAutoBack)
            {
                focusIndex = 0;
                lineIndex = 0;
            }  
          }
        }
            break;

        }
        
    }
    
    

    
    
    /**
     * Advances the view 3 px per call until the last page is reached; with 22 px rows the 8th call
     * reaches 24, which resets scrollTimes and moves lineIndex down one line.
     */
    public void autoScroll() {
        if(isAutoScroll) {            
            if(lineIndex < totalLines - rows) {
                scrollTimes += 3;                  
				System.out.println(scrollTimes);
                if(scrollTimes >= itemHeight)  {
                    scrollTimes = 0;
                    ++lineIndex;
                    scrollSleepTimes = 0;
                }
            }
        }
    }
}
