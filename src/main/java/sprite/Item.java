/*
 * Builds item objects from 18-byte records of /item.bin, derives stat bonuses from a record's
 * level, and sets up fixed skill and passive-skill items. The code that loadItem leaves in
 * stats[7] is what use() later switches on to change Actor.player. Shared static state: typeCounts
 * tallies loads per type, and skills and passiveSkills stay null until initSkills and
 * initPassiveSkills run, the latter reading GameCanvas.texts entries 130 to 137.
 */
package sprite;

import app.sms.RandomUtil;
import game.GameCanvas;
import game.TraceLog;

import java.io.DataInputStream;
import java.io.IOException;

public final class Item
{

    /**
     * Counts items built by loadItem per record type; six slots require a type byte of 0 to 5.
     * Type 0 is counted but never limited.
     */
    public static int typeCounts[] = new int[6];
    public String names[];
    private short rarity;
    private int price;
    /**
     * Slots set here: 0 type, 1 form minus one, 2 level, 3 and 10 the two price ints, 4 set to 1
     * on load, 5 set to 99 for type 0, 6 is 33 when loaded and 32 for skills, 7 the use() code, 8
     * the skill ordinal.
     */
    public int stats[] = new int[11];
    public int bonuses[] = new int[20];
    /**
     * Null until initSkills or initPassiveSkills fills them.
     */
    public static Item skills[] = new Item[8];
    public static Item passiveSkills[] = new Item[4];

    public Item(int type)
    {
        names = new String[2];
        rarity = 0;
        price = 0;
        stats[0] = type;
    }

    public Item()
    {
        names = new String[2];
        rarity = 0;
        price = 0;
    }

    public static Item loadItem(int id, int itemCode)
    {
        int type = 0;
        int form = 0;
        int nameIndex = 0;
        int buf4 = 0;
        int buf5 = 0;
        int level = 0;
        int buyPrice = 0;
        int sellPrice = 0;
        int buf9 = 0;
        try
        {
            DataInputStream in = new DataInputStream(Item.class.getResourceAsStream("/item.bin"));
            // Record id starts at byte id*18 (1+1+4+1+1+1+4+4+1 bytes per record), so id 3 starts
            // at byte 54.
            in.skip(id * 18);
            type = in.readByte();
            form = in.readByte();
            nameIndex = in.readInt();
            buf4 = in.readByte();
            buf5 = in.readByte();
            level = in.readByte();
            buyPrice = in.readInt();
            sellPrice = in.readInt();
            buf9 = in.readByte();
            in.close();
        }
        catch (IOException ioexception)
        {
            // After an IOException the locals keep what was read so far and zero otherwise, so a
            // failure before the first byte gives a type 0 item named from index 0.
            TraceLog.printException(ioexception);
        }
        Item item = new Item(type);
        if(type == 0)
        {
            typeCounts[type]++;
            item.stats[5] = 99;
        } else
        if(typeCounts[type] >= 0x186a0)
        {
            // Non-zero types yield null once 100000 of that type have been loaded.
            return null;
        } else
        {
            item.stats[1] = form - 1;
            item.stats[2] = level;
            typeCounts[type]++;
        }
        item.stats[6] = 33;
        // A zero code becomes 4, which use() treats as the 15% restore of stats[0].
        if(itemCode == 0)
            itemCode = 4;
        item.stats[7] = itemCode;
        item.stats[4] = 1;
        item.stats[3] = buyPrice;
        item.stats[10] = sellPrice;
        // Each bonus is a downward parabola in x = level*6 - 99: (-a*x*x + a*x + c) * w / 1000000,
        // with a and c fixed per slot and w per type. For bonuses[1] at w 200, level 10 gives x
        // -39 and 1635000 - 228150 - 5850 = 1401000, so 280; level 0 gives 30, levels 16 and 17
        // peak at 326, and level 35 gives -39. Types other than 1 to 4 keep zero bonuses.
        switch(type)
        {
        default:
            break;

        case 1:
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 200 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 100 / 1000000;
            item.bonuses[12] = (-115 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 115 * ((item.stats[2] * 6) - 99) + 1168000) * 600 / 1000000;
            item.bonuses[13] = 0;
            item.bonuses[14] = (-135 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 135 * ((item.stats[2] * 6) - 99) + 1388000) * 400 / 1000000;
            break;

        case 2:
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 100 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 200 / 1000000;
            item.bonuses[12] = (-115 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 115 * ((item.stats[2] * 6) - 99) + 1168000) * 400 / 1000000;
            item.bonuses[13] = 0;
            item.bonuses[14] = (-135 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 135 * ((item.stats[2] * 6) - 99) + 1388000) * 600 / 1000000;
            break;

        case 3:
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 500 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 500 / 1000000;
            item.bonuses[12] = 0;
            // Types 3 and 4 put their last bonus in slot 13 with a 55 coefficient and leave 12 and
            // 14 at zero.
            item.bonuses[13] = (-55 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 55 * ((item.stats[2] * 6) - 99) + 1168000) * 400 / 1000000;
            item.bonuses[14] = 0;
            break;

        case 4:
            item.bonuses[1] = (-150 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 150 * ((item.stats[2] * 6) - 99) + 1635000) * 200 / 1000000;
            item.bonuses[3] = (-100 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 100 * ((item.stats[2] * 6) - 99) + 1110000) * 200 / 1000000;
            item.bonuses[12] = 0;
            item.bonuses[13] = (-55 * ((item.stats[2] * 6) - 99) * ((item.stats[2] * 6) - 99) + 55 * ((item.stats[2] * 6) - 99) + 1168000) * 600 / 1000000;
            item.bonuses[14] = 0;
            break;
        }
        if(type != 0)
        {
            // The same offset indexes names and descriptions so the pair stays matched.
            int randomVariant = RandomUtil.nextInt(4);
            item.names[0] = GameCanvas.itemNames[nameIndex + randomVariant];
            item.names[1] = GameCanvas.itemDescriptions[nameIndex + randomVariant];
        } else
        {
            item.names[0] = GameCanvas.itemNames[nameIndex];
            item.names[1] = GameCanvas.itemDescriptions[nameIndex];
        }
        return item;
    }

    /**
     * Codes run 55 to 62; stats[8] counts down 62 to 59 for i 0 to 3, then 59+i gives 63 to 66.
     * Calling again replaces every entry.
     */
    public static void initSkills()
    {
        for(int i = 0; i < skills.length; i++)
        {
            skills[i] = new Item(6);
            skills[i].stats[6] = 32;
            skills[i].stats[7] = 55 + i;
            switch(i)
            {
            case 0:
                skills[i].stats[8] = 62;
                break;

            case 1:
                skills[i].stats[8] = 61;
                break;

            case 2:
                skills[i].stats[8] = 60;
                break;

            case 3:
                skills[i].stats[8] = 59;
                break;

            case 4:
                skills[i].stats[8] = 59 + i;
                break;

            case 5:
                skills[i].stats[8] = 59 + i;
                break;

            case 6:
                skills[i].stats[8] = 59 + i;
                break;

            case 7:
                skills[i].stats[8] = 59 + i;
                break;
            }
        }
    }

    /**
     * Slot i takes name texts[130+i], description texts[134+i], its index in stats[8], and codes
     * 141, 139, 140, 142 in stats[7] for i 0 to 3.
     */
    public static void initPassiveSkills()
    {
        for(int i = 0; i < passiveSkills.length; i++)
        {
            passiveSkills[i] = new Item(7);
            passiveSkills[i].stats[6] = 32;
            switch(i)
            {
            case 0:
                passiveSkills[i].stats[7] = 0x8d;
                passiveSkills[i].names[0] = GameCanvas.texts[130];
                passiveSkills[i].names[1] = GameCanvas.texts[134];
                break;

            case 1:
                passiveSkills[i].stats[7] = 0x8b;
                passiveSkills[i].names[0] = GameCanvas.texts[131];
                passiveSkills[i].names[1] = GameCanvas.texts[135];
                break;

            case 2:
                passiveSkills[i].stats[7] = 0x8c;
                passiveSkills[i].names[0] = GameCanvas.texts[132];
                passiveSkills[i].names[1] = GameCanvas.texts[136];
                break;

            case 3:
                passiveSkills[i].stats[7] = 0x8e;
                passiveSkills[i].names[0] = GameCanvas.texts[133];
                passiveSkills[i].names[1] = GameCanvas.texts[137];
                break;
            }
            passiveSkills[i].stats[8] = i;
        }

    }

    /**
     * Use this item (consumables and special equipment).
     * Returns true if the item was successfully consumed.
     */
    public final boolean use()
    {
        boolean used = false;
        // Each branch returns true only when it changed a value, so using an item on a full pool
        // leaves it unconsumed.
        switch(stats[7])
        {
        case 4:
            if(Actor.player.stats[0] != Actor.player.stats[1])
            {
                used = true;
                // Adds 15% of the cap with integer division, clamped: cap 200 and value 180 gives
                // 180+30 = 210, so it becomes 200.
                if(Actor.player.stats[0] + (Actor.player.stats[1] * 15) / 100 <= Actor.player.stats[1])
                    Actor.player.stats[0] += (Actor.player.stats[1] * 15) / 100;
                else
                    Actor.player.stats[0] = Actor.player.stats[1];
            }
            break;

        case 5:
            // Codes 5 and 7 mirror 4 and 6 on stats[2] against cap stats[3]; 8 and 9 fill to the
            // cap outright.
            if(Actor.player.stats[2] != Actor.player.stats[3])
            {
                used = true;
                if(Actor.player.stats[2] + (Actor.player.stats[3] * 15) / 100 <= Actor.player.stats[3])
                    Actor.player.stats[2] += (Actor.player.stats[3] * 15) / 100;
                else
                    Actor.player.stats[2] = Actor.player.stats[3];
            }
            break;

        case 6:
            if(Actor.player.stats[0] != Actor.player.stats[1])
            {
                used = true;
                if(Actor.player.stats[0] + (Actor.player.stats[1] * 35) / 100 <= Actor.player.stats[1])
                    Actor.player.stats[0] += (Actor.player.stats[1] * 35) / 100;
                else
                    Actor.player.stats[0] = Actor.player.stats[1];
            }
            break;

        case 7:
            if(Actor.player.stats[2] != Actor.player.stats[3])
            {
                used = true;
                if(Actor.player.stats[2] + (Actor.player.stats[3] * 35) / 100 <= Actor.player.stats[3])
                    Actor.player.stats[2] += (Actor.player.stats[3] * 35) / 100;
                else
                    Actor.player.stats[2] = Actor.player.stats[3];
            }
            break;

        case 8:
            if(Actor.player.stats[0] != Actor.player.stats[1])
            {
                used = true;
                Actor.player.stats[0] = Actor.player.stats[1];
            }
            break;

        case 9:
            if(Actor.player.stats[2] != Actor.player.stats[3])
            {
                used = true;
                Actor.player.stats[2] = Actor.player.stats[3];
            }
            break;

        case 14:
            // Acts only while GameCanvas.mode is 105.
            if(GameCanvas.mode == 105)
            {
                used = true;
                Actor.player.actionState = 0;
                Actor.player.recalcStats();
            }
            break;

        case 10:
        case 11:
        case 12:
        case 13:
        // Codes 10 to 13 and unlisted codes return false.
        default:
            break;
        }
        return used;
    }

    /**
     * Copies element by element, so stats and bonuses arrays are independent of the source while
     * name strings are shared; lengths follow the source.
     */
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
