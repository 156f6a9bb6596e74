/*
 * Draws the SMS purchase screens, turns a chosen purchase into the address and text to send, and
 * grants the purchased goods when the send result comes back. loadSmsConfig must run first: it
 * builds the QQSMS client and fills the static address and order-code fields that prepareSend
 * copies into smsAddress and smsText inherited from SmsSender. The draw methods paint a fixed 240
 * by 320 area and share drawWrappedText for multi-line messages, and several of them pass soft-key
 * presses to pressKey as -6 or -7. handleKey branches on the purchase index and on whether the
 * send succeeded, changing GameCanvas state and the player's bag, gold and stats.
 */
package app.sms;

import com.qq.sms.QQSMS;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.input.GlyphTables;
import game.GameCanvas;
import game.LoaderThread;
import sprite.Actor;
import sprite.Item;

public final class SmsPaySscreen extends SmsSender implements GlyphTables {
	
	
	/**
	 * Set in loadSmsConfig from the QQSMS fee mode; when true, prepareSend asks QQSMS for a fee
	 * code per purchase instead of using the prebuilt order codes.
	 */
	public static boolean doFeeMode = false;
    
	public static QQSMS qqSms;
	private static String smsUrl;
	/**
	 * The five order codes share one prefix and the same channel fields and differ only in their
	 * last three tokens; prepareSend maps purchases 0 to 4 onto A, D, C, B and E in that order.
	 */
	private static String orderCodeA;
	private static String orderCodeB;
	private static String orderCodeC;
	private static String orderCodeD;
	private static String orderCodeE;
	private static String[] feeCodes;
	private static String term; 
	private static int feeMode; 
	/**
	 * Counts '|' separators during one drawWrappedText call and is reset to 0 before that method
	 * returns.
	 */
	private static int lineCount;
	
	static {
		Font.getFont(0, 0, 8);
	}
	
	/**
	 * Sets the save name used by SmsSender; resetState restores the same value.
	 */
	public SmsPaySscreen() {
		saveName = "SMSSav_DNF";
	}
	
	/*按'|'和可用宽度换行绘制文字，返回占用的高度*/
	private static int drawWrappedText(Graphics graphics, String s, int yOffset, int[] viewport, int anchor) {
      	// Viewport entries 1, 2 and 3 are x, top y and maximum line width; entries 0 and 4 are not
      	// read. line stays null until a break is found, and only a non-null line is drawn.
      	String line = null;
      	int lineWidth = 0;
   	 
      	int x = viewport[1];
      	int y = viewport[2];
      	int maxWidth = viewport[3];
      	int lineStart = 0;
      	for (int i = 0; i < s.length(); i++) {
      		// The width is added before the '|' test, so a separator's own width counts toward the
      		// line until the reset below.
      		lineWidth += graphics.getFont().charWidth(s.charAt(i));
      		if (s.charAt(i) == '|') {
      			lineCount++;
      			line = s.substring(lineStart, i);
      			lineStart = i + 1;
      			lineWidth = 0;
      		} else if (lineWidth > maxWidth) {
      			// Stepping back one makes the overflowing character the first of the next line,
      			// because the loop's i++ revisits it with lineWidth starting again from 0.
      			i--;
      			line = s.substring(lineStart, i + 1);
      			lineWidth = 0;
      			lineStart = i + 1;
      		} else if (i == s.length() - 1) {
             	line = s.substring(lineStart, i + 1);
      			lineWidth = 0;
      		}
      		if (line != null) {
      			// Anchor 20 is TOP|LEFT and draws at viewport x; 17 is TOP|HCENTER and draws at
      			// the viewport's midpoint, e.g. 10 + 220/2 = 120. Any other anchor draws nothing
      			// but still advances y.
      			switch (anchor) {
      			case 20:
      				graphics.setColor(16777215);
      				graphics.drawString(line, x, y + yOffset, anchor);
      				break;

      			case 17:
      				graphics.setColor(16777215);
      				x = viewport[1] + viewport[3] / 2;
      				graphics.drawString(line, x, y + yOffset, anchor);
      				break;
      			}
      			// Each drawn line moves down by the font height plus 2 pixels.
      			y += graphics.getFont().getHeight() + 2;
      			line = null;
      		}
      	}
      	// The returned height is an estimate rather than the height drawn. With no '|' it is
      	// length times font height over width, e.g. 44 characters at height 16 over 220 gives 3.
      	// With separators it uses their count and ignores width wraps, so "A|B|C" gives 2 and
      	// returns (2+1)*16 = 48.
      	int lines = s.length() * graphics.getFont().getHeight() / viewport[3];
     	
     	if (lineCount != 0) {
     		lines = lineCount;
     	}
     	// Reset so the next call starts counting from zero.
     	lineCount = 0;
     	return (lines + 1) * graphics.getFont().getHeight();
	}
	
	/*读取QQSMS的渠道信息并生成各购买项的短信内容*/
    public static void loadSmsConfig() {
        // Builds the QQSMS client from the game's MIDlet and keeps it for prepareSend's fee-mode
        // calls.
        term = (qqSms = new QQSMS(GameCanvas.midlet)).getTerm();
        String sFirstChannel = qqSms.getChannelFirst();
        String sSecondChannel = qqSms.getChannelSecond();
        String sInterChannel = qqSms.getInterChannel();
        String sQQ = qqSms.getQQ();
        feeMode = qqSms.getFeeMode();
        // Only fee modes 0 and 1 change doFeeMode; any other value leaves it as it was.
        if (feeMode == 0) {
            doFeeMode = false;
        } else if (feeMode == 1) {
            doFeeMode = true;
        }
        System.out.println("DOMode" + doFeeMode);
        // The reply is indexed at 0 and 1: entry 1 is the destination number and entry 0 the
        // prefix of every order code.
        String[] respData = qqSms.requestSMS(2);
        smsUrl = "sms://" + respData[1];
        // All five order codes are built here at once, so prepareSend only picks one.
        orderCodeA = respData[0]+" 154 108 Z600 "+sFirstChannel+" "+sSecondChannel+" "+sInterChannel+" "+term+" "+sQQ+" "+"01 01 Z600";
        orderCodeB = respData[0]+" 154 108 Z600 "+sFirstChannel+" "+sSecondChannel+" "+sInterChannel+" "+term+" "+sQQ+" "+"03 02 Z600";
        orderCodeC = respData[0]+" 154 108 Z600 "+sFirstChannel+" "+sSecondChannel+" "+sInterChannel+" "+term+" "+sQQ+" "+"03 03 Z600";
        orderCodeD = respData[0]+" 154 108 Z600 "+sFirstChannel+" "+sSecondChannel+" "+sInterChannel+" "+term+" "+sQQ+" "+"06 04 Z600";
        orderCodeE = respData[0]+" 154 108 Z600 "+sFirstChannel+" "+sSecondChannel+" "+sInterChannel+" "+term+" "+sQQ+" "+"02 05 Z600";
    }
    
    /**
     * Redraws the progress screen for purchaseIndex on each call: a title, then the label, sent
     * count and required count from SmsSender's arrays. The branches differ only in title, text
     * position and anchor; indexes outside 0 to 4 draw just the background and soft keys and
     * handle no presses.
     */
    public final void drawSendProgress(Graphics graphics) {
     	graphics.setColor(5395026);
     	graphics.fillRect(0, 0, 240, 320);
     	if (purchaseIndex == 0) {
     		graphics.setColor(16777215);
     		// Index 0 centres its text from y 80 and puts its title at y 3; the other branches put
     		// their titles at y 7.
     		drawWrappedText(graphics, sendLabels[purchaseIndex]+"已发送"+sentCounts[purchaseIndex]+"条，共需发送"+requiredCounts[purchaseIndex]+"条", 0, new int[]{0, 10, 80, 220, 320}, 17);
     		graphics.setColor(16777215);
     		graphics.drawString("正版激活", 120, 3, 17);
     		// The two GameCanvas press flags are passed to pressKey as -6 and -7; every branch
     		// below repeats this mapping.
     		if (GameCanvas.wasPressed(65536)) {
     			pressKey(-6);
     		} else if (GameCanvas.wasPressed(131072)) {
     			pressKey(-7);
     		}
    	
     	} else if (purchaseIndex == 1) {
     		graphics.setColor(16777215);
     		graphics.drawString("奥特兰晶石", 120, 7, 17);
     		graphics.setColor(16777215);
     		// Index 1 is left-aligned; its y of 70 plus yOffset 10 puts the text at 80, level with
     		// the centred branches.
     		graphics.setClip(0, 0, 240, 320);
     		drawWrappedText(graphics, sendLabels[purchaseIndex]+"已发送"+sentCounts[purchaseIndex]+"条，共需发送"+requiredCounts[purchaseIndex]+"条", 10, new int[]{0, 10, 70, 220, 320}, 20);
     		graphics.setClip(0, 0, 240, 320);
     		if (GameCanvas.wasPressed(65536)) {
     			pressKey(-6);
     		} else if (GameCanvas.wasPressed(131072)) {
     			pressKey(-7);
    		}
     		
     	} else if (purchaseIndex == 2) {
     		graphics.setColor(16777215);
     		graphics.drawString("上古神器", 120, 7, 17);
     		graphics.setColor(16777215);
     		drawWrappedText(graphics, sendLabels[purchaseIndex]+"已发送"+sentCounts[purchaseIndex]+"条，共需发送"+requiredCounts[purchaseIndex]+"条", 0, new int[]{0, 10, 80, 220, 320}, 17);
     		if (GameCanvas.wasPressed(65536)) {
     			pressKey(-6);
     		} else if (GameCanvas.wasPressed(131072)) {
     			pressKey(-7);
    		}
     	} else if (purchaseIndex == 3) {
     		graphics.setColor(16777215);
     		graphics.drawString("黄金钥匙", 120, 7, 17);
     		graphics.setColor(16777215);
     		drawWrappedText(graphics, sendLabels[purchaseIndex]+"已发送"+sentCounts[purchaseIndex]+"条，共需发送"+requiredCounts[purchaseIndex]+"条", 0, new int[]{0, 10, 90, 220, 320}, 17);
     		if (GameCanvas.wasPressed(65536)) {
     			pressKey(-6);
     		} else if (GameCanvas.wasPressed(131072)) {
     			pressKey(-7);
    		}
     	} else if (purchaseIndex == 4) {
     		graphics.setColor(16777215);
     		graphics.drawString("原地复活", 120, 7, 17);
     		drawWrappedText(graphics, sendLabels[purchaseIndex]+"已发送"+sentCounts[purchaseIndex]+"条，共需发送"+requiredCounts[purchaseIndex]+"条", 0, new int[]{0, 10, 80, 220, 320}, 17);
     		if (GameCanvas.wasPressed(65536)) {
     			pressKey(-6);
     		} else if (GameCanvas.wasPressed(131072)) {
     			pressKey(-7);
    		}
     		
     	}
     	// Both soft-key labels are drawn after the branch, whatever the index.
     	GameCanvas.drawSoftKeys(graphics, true, true);
     }
     
     /**
      * Success screen that passes either press flag to pressKey but draws no soft-key labels.
      */
     public final void drawPurchaseDone(Graphics graphics) {
     	graphics.setColor(5395026);
     	graphics.fillRect(0, 0, 240, 320);
     	graphics.setColor(21, 222, 238);
     	graphics.drawString("已经购买成功,存档完毕!按任意键继续!", 120, 160, 17);
     	if (GameCanvas.wasPressed(65536)) {
     		pressKey(-6);
     	} else if (GameCanvas.wasPressed(131072)) {
     		pressKey(-7);
     	}
     }
     
     /**
      * Each '|' in the message starts a new line, and the double '||' yields an empty line that
      * still advances y, leaving a blank gap. Only the 131072 flag is passed on, as -7.
      */
     public final void drawSendFailed(Graphics graphics) {
     	graphics.setColor(5395026);
     	graphics.fillRect(0, 0, 240, 320);
     	graphics.setClip(0, 0, 240, 320);
     	drawWrappedText(graphics, "发送失败，请按键返回||1.短信发送权限是否禁用了|2.是否从正版渠道中获得该游戏|3.是否在手机上运行该游戏|4.也许是网路原因请稍候再试", 0, new int[]{0, 10, 40, 220, 320}, 20);
     	// Soft keys are drawn on GameCanvas.graphics rather than on the graphics argument.
     	GameCanvas.drawSoftKeys(GameCanvas.graphics, false, true);
     	if (GameCanvas.wasPressed(131072)) {
     		pressKey(-7);
     	}
     }
     
     /**
      * Only the 65536 flag is passed on here, as -6.
      */
     public final void drawSendSuccess(Graphics graphics) {
     	graphics.setColor(5395026);
     	graphics.fillRect(0, 0, 240, 320);
     	graphics.setColor(16777215);
     	graphics.drawString("请按左软键返回！", 120, 160, 17);
     	graphics.setColor(16777215);
     	graphics.drawString("发送成功", 120, 7, 17);
     	drawWrappedText(graphics, "信息发送成功！|游戏已保存。|感谢您对《 冒险王勇闯地下城》|的支持，祝您游戏愉快！", 0, new int[]{0, 10, 40, 220, 320}, 20);
     	GameCanvas.drawSoftKeys(GameCanvas.graphics, true, false);
     	if (GameCanvas.wasPressed(65536)) {
     		pressKey(-6);
     	}
     }
     
     /**
      * Anchor 33 is BOTTOM|HCENTER, so the prompt's bottom edge sits at y 300; this method reads
      * no presses.
      */
     public final void drawExitConfirm(Graphics graphics) {
     	graphics.setColor(5395026);
     	graphics.fillRect(0, 0, 240, 320);
     	graphics.setColor(21, 222, 238);
     	graphics.drawString("确定退出正版激活返回主菜单?", 120, 300, 33);
     }
     
     /**
      * Shown while a send is under way; it reads no presses.
      */
     public final void drawSending(Graphics graphics) {
     	graphics.setColor(5395026);
     	graphics.fillRect(0, 0, 240, 320);
    	graphics.setColor(16777215);
     	graphics.drawString("发送信息", 120, 7, 17);
     	graphics.drawString("正在发送中，请稍候...", 120, 160, 33);
     	
     }
     
     /**
      * The byte argument is not read; only the save name is restored.
      */
     public final void resetState(byte b) {
     	saveName = "SMSSav_DNF";
     }
     
     /**
      * Fills smsAddress and smsText for purchase index. It reads qqSms or the prebuilt codes, so
      * loadSmsConfig must have run first.
      */
     public final void prepareSend(int index) {
     	/*根据购买项选择要发送的代码*/
    	 int choice = index;
     	if (doFeeMode) {
     		// In fee mode, purchase 0 requests fee code 1, purchases 1 to 3 share code 2 and
     		// purchase 4 requests code 3, always with 154 as the second argument. An index outside
     		// 0 to 4 keeps feeCodes from the previous call.
     		switch (choice) {
     		case 0:
     			feeCodes = qqSms.getDoFeeCode(1, 154);
     			break;
     		case 1:
     			feeCodes = qqSms.getDoFeeCode(2, 154);
     			break;
     		case 2:
     			feeCodes = qqSms.getDoFeeCode(2, 154);
     			break;
     		case 3:
     			feeCodes = qqSms.getDoFeeCode(2, 154);
     			break;
     		case 4:
     			feeCodes = qqSms.getDoFeeCode(3, 154);
     			break;
     		}
     		
     		smsAddress = "sms://" + feeCodes[1];
     		
     		smsText = feeCodes[0];
     		
     		System.out.println(smsAddress+smsText);
     		return;
     	}
     	// Outside fee mode an index outside 0 to 4 keeps the previous smsText, but the address
     	// below is still set.
     	switch (choice) {
     	case 0:
     		smsText = orderCodeA;
 			break;
     	case 1:
     		smsText = orderCodeD;
 			break;
     	case 2:
     		smsText = orderCodeC;
 			break;
     	case 3:
     		smsText = orderCodeB;
 			break;
     	case 4:
     		smsText = orderCodeE;
 			break;
     	}
     	smsAddress = smsUrl;
     }
  
     
     /*处理短信发送结果，success为true时发放购买的物品*/
     public final void handleKey(int index, boolean success)
     {
     	// On failure, purchases 1 to 3 go to state 106 and purchase 4 to state 105. Purchase 0
     	// returns to the state held in activeCount, except when that is 200 and -6 is not pressed;
     	// then it stays here by setting screenState to 4.
     	if (!success) {
         	switch (index) {
         		case 1:
         		case 2:
         		case 3:
         			GameCanvas.setState(106);
         			break;
         		case 0:
         			if (GameCanvas.activeCount == 200) {
         				if (isKeyPressed(-6)) {
         					GameCanvas.setState(GameCanvas.activeCount);
         					return;
         				}
         				screenState = 4;
         				return;
         			}
         			GameCanvas.setState(GameCanvas.activeCount);
         			break;
         		case 4:
         			GameCanvas.setState(105);
         			return;
         	}
         	
     	} else {
             // Each success branch grants goods only while isKeyPressed reports -5 or -6 (purchase
             // 0 only -6), so a call without that key grants nothing. Cases 1 to 3 start
             // LoaderThread(1) even when nothing was granted; case 4 starts it only inside the
             // grant, and case 0 never does.
             switch (index) {
             case 3:        	 	
             	if (isKeyPressed(-5) || isKeyPressed(-6)) {
            	 	// Sets the player's state to 0 plus Actor.weapon and clears actionState before
            	 	// the goods are added.
            	 	Actor.player.setState(0 + Actor.weapon);
                 	Actor.player.actionState = 0;
                 	
             		// Loads item 88, 40, sets its stats[4] to 1 and adds it to the bag with 1.
             		Item item;
             		(item = Item.loadItem(88, 40)).stats[4] = 1;
                     Actor.bag.addItem(item, 1);
                     
                     Actor.gold += 500;
                     
                     GameCanvas.setState(106);
             	}
                 new LoaderThread(1).start();
            	break;
             case 4:
            	 if (isKeyPressed(-5) || isKeyPressed(-6)) {
            	 	// Switches to state 15 first, then refills the two stat pairs and sets
            	 	// invincibleTime to 200 after the item is added.
            	 	GameCanvas.setState(15);
            	 	Actor.player.setState(0 + Actor.weapon);
                	Actor.player.actionState = 0;
                	Item item;
                  	(item = Item.loadItem(14, 14)).stats[4] = 1;
                      Actor.bag.addItem(item, 1);
                    	Actor.player.stats[0] = Actor.player.stats[1];//计算hp
                    	Actor.player.stats[2] = Actor.player.stats[3];//计算mp
                     	Actor.invincibleTime = 200;
                     	new LoaderThread(1).start();
            	 	 return;
                 }
            	
            	 break;
             case 2:
            	 if (isKeyPressed(-5) || isKeyPressed(-6)) {
            	 	// Merges four items into the bag; the prints only log selected bonuses entries
            	 	// of the last three.
            	 	Item item = Item.loadItem(31, 19);
            	 	Actor.bag.mergeItem(item, 1);
            	 	
            	 	Item item5 = Item.loadItem(47, 23);
            	 	Actor.bag.mergeItem(item5, 1);
            	 	System.out.println(item5.bonuses[1]);
            	 	System.out.println(item5.bonuses[3]);
             		System.out.println(item5.bonuses[12]);
             		System.out.println(item5.bonuses[13]);
             		System.out.println(item5.bonuses[14]);
             		System.out.println("*-----***-----***-----**");
            	 	
            	 	Item item2 = Item.loadItem(63, 27);
             		Actor.bag.mergeItem(item2, 1); 
             		System.out.println(item2.bonuses[1]);
             		System.out.println(item2.bonuses[3]);
             		System.out.println(item2.bonuses[12]);
             		System.out.println(item2.bonuses[13]);
             		System.out.println(item2.bonuses[14]);
             		System.out.println("*-----***-----***-----**");
             		
             		Item item3 = Item.loadItem(79, 31);
             		Actor.bag.mergeItem(item3, 1);
             		System.out.println(item3.bonuses[1]);
             		System.out.println(item3.bonuses[3]);
             		System.out.println(item3.bonuses[12]);
             		System.out.println(item3.bonuses[13]);
             		System.out.println(item3.bonuses[14]);
             		System.out.println("*-----***-----***-----**");
            	 	Actor.gold += 500;

            	 	GameCanvas.setState(106);
            	 	
            	 }
            	 new LoaderThread(1).start();
                 
                 break;
                 
             case 1:
                 if (isKeyPressed(-5) || isKeyPressed(-6)) {
                 	// Grants 5000 of item 15, 15. The scan looks for a bag entry that matches the
                 	// new item's stats[7] and whose stats[4] + 5000 is below its stats[5] +
                 	// 100000.
                 	Item item_add_2 = Item.loadItem(15, 15);
                 	int iItemDic_add_2 = 0;
                 
	               	 for (int i_add_2 = 0; i_add_2 < Actor.bag.items.size(); i_add_2++)
	                 {
	                 	Item item_add_2_tmp = ((Item)(Actor.bag.items.elementAt(i_add_2)));
	                 	// The first two tests chain, so an entry matches only if both it and the
	                 	// new item have stats[0] equal to 0.
	                 	if ( (item_add_2_tmp.stats[0] == 0) && 
	                 			(item_add_2_tmp.stats[0] == item_add_2.stats[0]) && 
	                 			(item_add_2_tmp.stats[4] + 5000< item_add_2_tmp.stats[5]+100000) && 
	                 			(item_add_2_tmp.stats[7] == item_add_2.stats[7]) )
	                 	{
	                 		iItemDic_add_2 = 1;
	                 		break;
	                 	}
	                 }
	                 
                 	// With a match, addItem receives 5000; otherwise the new item carries 5000 in
                 	// stats[4] and is added with 1. For example, an entry with stats[4] 2000 and
                 	// stats[5] 0 matches, since 7000 < 100000.
                 	if (iItemDic_add_2 == 1)
                 	{
                 		Actor.bag.addItem(item_add_2, 5000);  
                 	}
                 	else
                 	{
                 		item_add_2.stats[4] = 5000;
                 		Actor.bag.addItem(item_add_2, 1);  
                 	}
                   
                   	Actor.gold += 500;
                   	
                   	GameCanvas.setState(106);
                   	
                 }
                 new LoaderThread(1).start();
                	
                
             	break;
             case 0:
            	 if (isKeyPressed(-6)) {
            		 // Queues scene 26 by setting pendingScene and clearing sceneReady and
            		 // sceneStep. The grant that follows uses the same rule as case 1, but with
            		 // 1000 in place of 5000.
            		 GameCanvas.pendingScene = 26;
            		 GameCanvas.sceneReady = false;
            		 GameCanvas.sceneStep = 0;
            		 Item item_add_1 = Item.loadItem(15, 15);
            		 int iItemDic_add_1 = 0;

            		 for (int i_add_1 = 0; i_add_1 < Actor.bag.items.size(); i_add_1++)
            		 {
            			 Item item_add_1_tmp = ((Item)(Actor.bag.items.elementAt(i_add_1)));
            			 if ( (item_add_1_tmp.stats[0] == 0) && 
            					 (item_add_1_tmp.stats[0] == item_add_1.stats[0]) && 
            					 (item_add_1_tmp.stats[4] + 1000< item_add_1_tmp.stats[5]+100000) && 
            					 (item_add_1_tmp.stats[7] == item_add_1.stats[7]) )
            			 {
            				 iItemDic_add_1 = 1;
            				 break;
            			 }
            		 }

            		 if (iItemDic_add_1 == 1)
            		 {
            			 Actor.bag.addItem(item_add_1, 1000);  
            		 }
            		 else
            		 {
            			 item_add_1.stats[4] = 1000;
            			 Actor.bag.addItem(item_add_1, 1);  
            		 }
            		 // Moves to state 7 and returns without starting LoaderThread.
            		 GameCanvas.setState(7);
            		 return;
            	 }
        	// Without -6 this case changes nothing.
        	break;
             }
             
         }
    }
    

}
