/*
 * Static tables and flags for in-game hints: three key-press tutorials, four general tips and a
 * danger warning. Each row of keyHintKeys pairs index by index with the same row of keyHintText
 * (12, 10 and 11 entries). keyHintPending holds one value per tutorial row. The shown, index, step
 * and cooldown fields are mutable public state with no logic of their own here.
 */
package app.sms;

import app.input.GlyphTables;

public final class GameTipTable implements GlyphTables {

    
	public static boolean keyHintShown = false;
    public static byte keyHintIndex= 0;
    
    /**
     * Row lengths must match the matching keyHintText rows, since entry n of a key row belongs to
     * string n of the text row.
     */
    public static int[][] keyHintKeys = {{-7, 54, 56, 56, 53, 53, 56, 53, 53, -7, -7, 49}, {-7, 54, 54, 56, 56, 53, 53, 53, 53, -7}, {-7, 54, 54, 56, 56, 54, 53, 53, 53, 53, -7}};
    /**
     * One entry per keyHintKeys row, all starting at 1.
     */
    public static byte[] keyHintPending = {1, 1, 1};
    
    public static final String[][] keyHintText = {{"按右软键打开角色界面", "按数字键6移动至技能界面", "按数字键8选中单手剑", "按数字键8移动至技能图标", "按数字键5打开技能选项", "按数字键5为技能加点", "按数字键8选中快捷键选项", "按数字键5选择快捷键选项", "按数字键5将技能绑定在第一个快捷栏", "按右软键返回上级菜单", "按右软键返回游戏", "按数字键1发动技能"}, 
    	{"按右软键打开角色界面", "按数字键6移动至技能界面", "按数字键6移动至装备界面", "按数字键8移动至头部装备", "按数字键8移动至单手剑装备", "按数字键5打开更换装备选项", "按数字键5选择更换装备选项","按数字键5打开装备选项","按数字键5确定装备此装备", "按右软件返回游戏"}, 
    	{"按右软键打开角色界面", "按数字键6移动至技能界面", "按数字键6移动至装备界面", "按数字键8移动至头部装备", "按数字键8移动至单手剑装备", "按数字键6移动至双手剑装备", "按数字键5打开更换装备选项","按数字键5选择更换装备选项","按数字键5打开装备选项","按数字键5确定装备此装备", "按右软件返回游戏"}};
    
    public static boolean tipShown = false;
    
    public static int keyHintStep = 0;
    
    public static byte messageIndex = 0;
  
    /**
     * One entry per tipMessages string, all starting at 1.
     */
    public static byte[] tipPending = {1, 1, 1, 1};
    
    public static final String[] tipMessages = {"杀死所有怪物后才可以开启散落的宝箱哦！", "没用的物品、装备可从杂货商那兑换金币，购买生命、体力等必需品", "释放技能秒杀敌兵，获得更高评价", "任务完成之后记得回城交任务，获得更多奖励!!!"};
    public static boolean dangerShown = false;
    
    public static int dangerCooldown = 0;
    /**
     * Both entries hold the same text, so either index shows the same warning.
     */
    public static final String[] dangerMessages = {"那边太危险了，还是不要过去的好", "那边太危险了，还是不要过去的好"};

}
