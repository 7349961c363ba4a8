/*
 * Holds the list of tips shown to users. fetchTips fills it asynchronously from a remote endpoint,
 * with built-in defaults as a backup. A successful, non-empty reply becomes the list, with the
 * defaults added after the server entries. An unsuccessful, empty or failed request installs the
 * defaults only when no tips are held yet, so an earlier good list survives later failures. Until
 * the first callback arrives, tips is empty.
 */
package com.jalnoren.plugin.rest.media

import com.jalnoren.app.App
import com.jalnoren.bean.BaseRespBean
import com.jalnoren.plugin.rest.api.RetrofitClient
import com.jalnoren.plugin.rest.bean.TipsBean
import com.jalnoren.utils.UrlUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TipsManager {

    var tips: List<TipsBean> = ArrayList()

    private fun createDefaultTips(): List<TipsBean> {
        val defaults = ArrayList<TipsBean>()
        defaults.add(
            TipsBean(
                id = "1",
                tipText = "说出您的建议，这对星光乐园很重要！",
                btnType = 4,
                unHidden = 1
            )
        )
        defaults.add(
            TipsBean(
                id = "3",
                tipText = "关注最新活动资讯，领福利赢好礼!",
                btnType = 3,
                unHidden = 0
            )
        )
        // The tip with id 2 is added for every channel sort value except mc_006, so that channel
        // gets two defaults and the others get three.
        val sortType = App.get().METADATA.getString("MARKET_CHANNELS_SORT")
        if ("mc_006" != sortType) {
            defaults.add(
                TipsBean(
                    id = "2",
                    tipText = "时时掌握宝宝动态，解决你的早教烦恼！",
                    btnType = 2,
                    unHidden = 0
                )
            )
        }
        return defaults
    }

    fun fetchTips() {
        val url = UrlUtil.getTipsUrl()
        RetrofitClient.getService()
            .getTips(url)
            .enqueue(object : Callback<BaseRespBean<List<TipsBean>>> {
                override fun onResponse(
                    call: Call<BaseRespBean<List<TipsBean>>>,
                    response: Response<BaseRespBean<List<TipsBean>>>,
                ) {
                    // Any exception while reading or extending the reply is printed and leaves
                    // tips unchanged.
                    try {
                        val respBean = response.body()
                        if (respBean != null && respBean.isSuccess && respBean.data != null && respBean.data!!.isNotEmpty()) {
                            // The server list itself is extended with the default tips
                            val list = respBean.data as MutableList<TipsBean>?
                            if (list != null) {
                                list.addAll(createDefaultTips())
                                tips = list
                            }
                        } else if (tips.isEmpty()) {
                            // An error reply or an empty list falls back like a failed request.
                            tips = createDefaultTips()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A network failure follows the same rule as a bad reply: the defaults replace the
                // list only when it is empty.
                override fun onFailure(call: Call<BaseRespBean<List<TipsBean>>>, t: Throwable) {
                    if (tips.isEmpty()) {
                        tips = createDefaultTips()
                    }
                }
            })
    }
}
