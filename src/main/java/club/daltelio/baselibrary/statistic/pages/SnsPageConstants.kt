/*
 * Short parameter keys for sound, play time and play performance, held as companion values.
 */
package club.daltelio.baselibrary.statistic.pages

class SnsPageConstants {

    companion object {

        // 声音
        val sound: String = "snd"

        // 播放时间
        val playTime: String = "pt"

        // 播放绩效
        val performance: String = "val"
    }
}
