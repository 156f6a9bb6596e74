package sprite;

import app.sms.RandomUtil;
import game.GameCanvas;
import game.TraceLog;

import java.io.DataInputStream;
import java.io.IOException;

public final class Item
{

    public static int useCounts[] = new int[6];
    public String names[];
    private short rarity;
    private int price;
    public int stats[] = new int[11];
    public int bonuses[] = new int[20];
    public static Item slots[] = new Item[8];
    public static Item extraSlots[] = new Item[4];

    public Item(int id)
    {
        names = new String[2];
        rarity = 0;
        price = 0;
        stats[0] = id;
    }

    public Item()
    {
        names = new String[2];
        rarity = 0;
        price = 0;
    }

    public static Item loadItem(int id, int prevEquipSlot)
    {
        int buf1 = 0;
        int buf2 = 0;
        int buf3 = 0;
        int buf4 = 0;
        int buf5 = 0;
        int buf6 = 0;
        int buf7 = 0;
        int buf8 = 0;
        int buf9 = 0;
        try
        {
            DataInputStream datainputstream = new DataInputStream(Item.class.getResourceAsStream("/item.bin"));
            datainputstream.skip(id * 18);
            buf1 = datainputstream.readByte();
            buf2 = datainputstream.readByte();
            buf3 = datainputstream.readInt();
            buf4 = datainputstream.readByte();
            buf5 = datainputstream.readByte();
            buf6 = datainputstream.readByte();
            buf7 = datainputstream.readInt();
            buf8 = datainputstream.readInt();
            buf9 = datainputstream.readByte();
            datainputstream.close();
        }
        catch (IOException ioexception)
        {
            TraceLog.printException(ioexception);
        }
        int itemType = (int)buf1;
        int quality = prevEquipSlot;
        Item newItem = null;
        int spawnCount = itemType;
        Item item = new Item(spawnCount);
        if(spawnCount == 0)
        {
            useCounts[spawnCount]++;
            item.stats[5] = 99;
        } else
        if(useCounts[spawnCount] >= 0x186a0)
        {
            return newItem;
        } else
        {
            item.stats[1] = (int)buf2 - 1;
            item.stats[2] = (int)buf6;
            useCounts[spawnCount]++;
        }
        item.stats[6] = 33;
        if(quality == 0)
            quality = 4;
        item.stats[7] = quality;
        item.stats[4] = 1;
        item.stats[3] = (int)buf7;
        item.stats[10] = (int)buf8;
        switch(spawnCount)
        {
        default:
            break;

        case 1: // '\001'
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 200 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 100 / 1000000;
            item.bonuses[12] = (-115 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 115 * ((item.stats[2] * 6) - 99) + 1168000) * 600 / 1000000;
            item.bonuses[13] = 0;
            item.bonuses[14] = (-135 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 135 * ((item.stats[2] * 6) - 99) + 1388000) * 400 / 1000000;
            break;

        case 2: // '\002'
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 100 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 200 / 1000000;
            item.bonuses[12] = (-115 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 115 * ((item.stats[2] * 6) - 99) + 1168000) * 400 / 1000000;
            item.bonuses[13] = 0;
            item.bonuses[14] = (-135 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 135 * ((item.stats[2] * 6) - 99) + 1388000) * 600 / 1000000;
            break;

        case 3: // '\003'
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 500 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 500 / 1000000;
            item.bonuses[12] = 0;
            item.bonuses[13] = (-55 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 55 * ((item.stats[2] * 6) - 99) + 1168000) * 400 / 1000000;
            item.bonuses[14] = 0;
            break;

        case 4: // '\004'
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 200 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 200 / 1000000;
            item.bonuses[12] = 0;
            item.bonuses[13] = (-55 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 55 * ((item.stats[2] * 6) - 99) + 1168000) * 600 / 1000000;
            item.bonuses[14] = 0;
            break;
        }
        if(buf1 != 0)
        {
            int randomVariant = RandomUtil.nextInt(4);
            item.names[0] = GameCanvas.labels[buf3 + randomVariant];
            item.names[1] = GameCanvas.labels2[buf3 + randomVariant];
        } else
        {
            item.names[0] = GameCanvas.labels[buf3];
            item.names[1] = GameCanvas.labels2[buf3];
        }
        newItem = item;
        return newItem;
    }

    public static void initSlots()
    {
        for(int i = 0; i < slots.length; i++)
        {
            slots[i] = new Item(6);
            slots[i].stats[6] = 32;
            slots[i].stats[7] = 55 + i;
            switch(i)
            {
            case 0: // '\0'
                slots[i].stats[8] = 62;
                break;

            case 1: // '\001'
                slots[i].stats[8] = 61;
                break;

            case 2: // '\002'
                slots[i].stats[8] = 60;
                break;

            case 3: // '\003'
                slots[i].stats[8] = 59;
                break;

            case 4: // '\004'
                slots[i].stats[8] = 59 + i;
                break;

            case 5: // '\005'
                slots[i].stats[8] = 59 + i;
                break;

            case 6: // '\006'
                slots[i].stats[8] = 59 + i;
                break;

            case 7: // '\007'
                slots[i].stats[8] = 59 + i;
                break;
            }
        }
    }

    public static void initExtraSlots()
    {
        for(int i = 0; i < extraSlots.length; i++)
        {
            extraSlots[i] = new Item(7);
            extraSlots[i].stats[6] = 32;
            switch(i)
            {
            case 0: // '\0'
                extraSlots[i].stats[7] = 0x8d;
                extraSlots[i].names[0] = GameCanvas.texts[130];
                extraSlots[i].names[1] = GameCanvas.texts[134];
                break;

            case 1: // '\001'
                extraSlots[i].stats[7] = 0x8b;
                extraSlots[i].names[0] = GameCanvas.texts[131];
                extraSlots[i].names[1] = GameCanvas.texts[135];
                break;

            case 2: // '\002'
                extraSlots[i].stats[7] = 0x8c;
                extraSlots[i].names[0] = GameCanvas.texts[132];
                extraSlots[i].names[1] = GameCanvas.texts[136];
                break;

            case 3: // '\003'
                extraSlots[i].stats[7] = 0x8e;
                extraSlots[i].names[0] = GameCanvas.texts[133];
                extraSlots[i].names[1] = GameCanvas.texts[137];
                break;
            }
            extraSlots[i].stats[8] = i;
        }

    }

    /**
     * Use this item (consumables and special equipment).
     * Returns true if the item was successfully consumed.
     */
    public final boolean use()
    {
        boolean flag = false;
        switch(stats[7])
        {
        case 4: // '\004'
            if(Actor.player.stats[0] != Actor.player.stats[1])
            {
                flag = true;
                if(Actor.player.stats[0] + (Actor.player.stats[1] * 15) / 100 <= Actor.player.stats[1])
                    Actor.player.stats[0] += (Actor.player.stats[1] * 15) / 100;
                else
                    Actor.player.stats[0] = Actor.player.stats[1];
            }
            break;

        case 5: // '\005'
            if(Actor.player.stats[2] != Actor.player.stats[3])
            {
                flag = true;
                if(Actor.player.stats[2] + (Actor.player.stats[3] * 15) / 100 <= Actor.player.stats[3])
                    Actor.player.stats[2] += (Actor.player.stats[3] * 15) / 100;
                else
                    Actor.player.stats[2] = Actor.player.stats[3];
            }
            break;

        case 6: // '\006'
            if(Actor.player.stats[0] != Actor.player.stats[1])
            {
                flag = true;
                if(Actor.player.stats[0] + (Actor.player.stats[1] * 35) / 100 <= Actor.player.stats[1])
                    Actor.player.stats[0] += (Actor.player.stats[1] * 35) / 100;
                else
                    Actor.player.stats[0] = Actor.player.stats[1];
            }
            break;

        case 7: // '\007'
            if(Actor.player.stats[2] != Actor.player.stats[3])
            {
                flag = true;
                if(Actor.player.stats[2] + (Actor.player.stats[3] * 35) / 100 <= Actor.player.stats[3])
                    Actor.player.stats[2] += (Actor.player.stats[3] * 35) / 100;
                else
                    Actor.player.stats[2] = Actor.player.stats[3];
            }
            break;

        case 8: // '\b'
            if(Actor.player.stats[0] != Actor.player.stats[1])
            {
                flag = true;
                Actor.player.stats[0] = Actor.player.stats[1];
            }
            break;

        case 9: // '\t'
            if(Actor.player.stats[2] != Actor.player.stats[3])
            {
                flag = true;
                Actor.player.stats[2] = Actor.player.stats[3];
            }
            break;

        case 14: // '\016'
            if(GameCanvas.mode == 105)
            {
                flag = true;
                Actor.player.actionTimer = 0;
                Actor.player.recalcStats();
            }
            break;

        case 10: // '\n'
        case 11: // '\013'
        case 12: // '\f'
        case 13: // '\r'
        default:
            break;
        }
        return flag;
    }

    public Item(Item existingItem)
    {
        names = new String[2];
        rarity = 0;
        price = 0;
        stats = new int[existingItem.stats.length];
        for(int i = 0; i < stats.length; i++)
            stats[i] = existingItem.stats[i];

        bonuses = new int[existingItem.bonuses.length];
        for(int i = 0; i < bonuses.length; i++)
            bonuses[i] = existingItem.bonuses[i];

        rarity = existingItem.rarity;
        names = new String[existingItem.names.length];
        for(int i = 0; i < names.length; i++)
            names[i] = existingItem.names[i];

        price = existingItem.price;
    }
}
