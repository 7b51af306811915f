/*
 * Static sample data for an activity list: parallel arrays of 22 entries each, read by index, so
 * position i of every array describes the same item, plus two fixed text bodies. Every field is
 * public, static and not final, so any class can read or replace the values.
 */
package com.example.stephan.ideasethereum;

public class TempDatas {
    /**
     * Image address for each item: three addresses repeat in order, so index i uses the one at
     * position i mod 3, and index 21 uses the first.
     */
    public static String[] imgUrls = new String[]{
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
            "https://thumbs2.imgbox.com/78/50/XWR1zA1i_t.jpg",
            "https://thumbs2.imgbox.com/ca/e6/ae54qXSw_t.jpg",
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
            "https://thumbs2.imgbox.com/78/50/XWR1zA1i_t.jpg",
            "https://thumbs2.imgbox.com/ca/e6/ae54qXSw_t.jpg",
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
            "https://thumbs2.imgbox.com/78/50/XWR1zA1i_t.jpg",
            "https://thumbs2.imgbox.com/ca/e6/ae54qXSw_t.jpg",
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
            "https://thumbs2.imgbox.com/78/50/XWR1zA1i_t.jpg",
            "https://thumbs2.imgbox.com/ca/e6/ae54qXSw_t.jpg",
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
            "https://thumbs2.imgbox.com/78/50/XWR1zA1i_t.jpg",
            "https://thumbs2.imgbox.com/ca/e6/ae54qXSw_t.jpg",
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
            "https://thumbs2.imgbox.com/78/50/XWR1zA1i_t.jpg",
            "https://thumbs2.imgbox.com/ca/e6/ae54qXSw_t.jpg",
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
            "https://thumbs2.imgbox.com/78/50/XWR1zA1i_t.jpg",
            "https://thumbs2.imgbox.com/ca/e6/ae54qXSw_t.jpg",
            "https://thumbs2.imgbox.com/48/82/IcmAPiOF_t.jpg",
    };

    /**
     * Titles 1 to 22, one per index; index 0 holds title 1.
     */
    public static String[] activeTitle = new String[]{
            "活動1",
            "活動2",
            "活動3",
            "活動4",
            "活動5",
            "活動6",
            "活動7",
            "活動8",
            "活動9",
            "活動10",
            "活動11",
            "活動12",
            "活動13",
            "活動14",
            "活動15",
            "活動16",
            "活動17",
            "活動18",
            "活動19",
            "活動20",
            "活動21",
            "活動22",
    };

    /**
     * Per-item attention flag, by the same index; for example index 1 is true and index 0 is
     * false.
     */
    public static boolean[] activeIsAttention = new boolean[]{
            false,
            true,
            true,
            false,
            false,
            true,
            true,
            false,
            false,
            false,
            true,
            false,
            true,
            true,
            true,
            false,
            true,
            false,
            false,
            true,
            false,
            false,
    };

    /**
     * One short phrase repeated 32 times, giving a single long body text shared by every item.
     */
    public static String activeTmpContent = "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" +
            "活動內文" ;

    /**
     * A single fixed paragraph of promotional text, not indexed per item.
     */
    public static String adTmpContent = "台灣擁有豐富的自然資源，也是孕育我們的原鄉！為期兩週的「自然生態巡禮」，將由專業講師群引領學員們走訪山林野地，開啟您探索自然的一扇窗，歡迎您相約參與～";

    /**
     * Per-item content with the same values as activeTitle, entry for entry.
     */
    public static String[] activeContent = new String[]{
            "活動1",
            "活動2",
            "活動3",
            "活動4",
            "活動5",
            "活動6",
            "活動7",
            "活動8",
            "活動9",
            "活動10",
            "活動11",
            "活動12",
            "活動13",
            "活動14",
            "活動15",
            "活動16",
            "活動17",
            "活動18",
            "活動19",
            "活動20",
            "活動21",
            "活動22",
    };

    /**
     * Per-item join flag by index; index 0 is true and index 1 is false.
     */
    public static boolean[] activeIsJoin = {
            true,
            false,
            true,
            false,
            true,
            true,
            true,
            false,
            false,
            false,
            false,
            false,
            true,
            false,
            false,
            false,
            false,
            false,
            false,
            true,
            false,
            true,
    };

    /**
     * Per-item type by index, holding only 0 or 1; index 0 is 0 and index 1 is 1.
     */
    public static int[] activeType = new int[]{
            0,
            1,
            1,
            0,
            1,
            0,
            0,
            1,
            0,
            1,
            1,
            0,
            1,
            0,
            0,
            1,
            1,
            0,
            0,
            1,
            0,
            1,
    };
}
