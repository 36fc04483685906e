/*
 * Hosts the book and home tabs as web-app fragments in the activity's container, tagging each with
 * its tab name so it can be found again by tag. switchTab creates any missing fragment, hides both
 * and shows the chosen one, then records the choice in tabNameNow. Choosing the tab that is
 * already selected skips the transaction and only reloads destUrl through tabReloadLink.
 * nowFragment and onBackPressed read tabNameNow to reach the visible fragment, so it must be set
 * by switchTab first.
 */
package com.chat.qsai.business.main.view

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.chat.qsai.business.main.R
import com.chat.qsai.foundation.base.InfiniteWebAppFragment
import com.chat.qsai.foundation.urd.Routes
import com.chat.qsai.foundation.util.L
import com.yy.android.lib.context.BaseActivityDelegate
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.container.ui.YYWebAppFragment

class MainTabDelegate: BaseActivityDelegate() {

    /**
     * Starts with no tab name, so the first switchTab call always builds the fragments instead of
     * taking the reselect path.
     */
    var tabNameNow = ObservableField<String>("")

    private fun fragmentManager(): FragmentManager? {
        return mActivity?.supportFragmentManager
    }

    fun switchTab(tabName: String, destUrl: String? = null) {
        // Reselecting the current tab opens no transaction, so the visible fragment stays as it is
        // and only destUrl may be loaded.
        if (TextUtils.equals(tabNameNow.get(), tabName)) {
            // tab 之前选中了
            tabReloadLink(tabName, destUrl)
            return
        }
        val fm = fragmentManager() ?: return
        val activity = mActivity ?: return
        var bookFragment = obtainFragmentByTag(TAB_BOOK) as InfiniteWebAppFragment?
        if (bookFragment == null) {
            bookFragment = initialAddFragment(TAB_BOOK)
        }
        var homeFragment = obtainFragmentByTag(TAB_HOME) as InfiniteWebAppFragment?
        if (homeFragment == null) {
            homeFragment = initialAddFragment(TAB_HOME)
        }

        // A fragment created just now must be found by its tag when tabReloadLink loads destUrl.
        fm.executePendingTransactions()
        val transaction = fm.beginTransaction()
        // Both tabs are hidden first so that, whichever one is shown next, the other never stays
        // visible.
        transaction.hide(bookFragment)
        transaction.hide(homeFragment)

        // Only book and home have fragments; any other name leaves both hidden, yet tabNameNow is
        // still set to it below.
        val willShowInstance: Fragment? = when (tabName) {
            TAB_BOOK -> bookFragment
            TAB_HOME -> homeFragment
            else -> {
                null
            }
        }
        if (willShowInstance != null) {
            transaction.show(willShowInstance)
            // This runs before the commit, but the fragment can already be found by tag because
            // pending adds were executed above.
            tabReloadLink(tabName, destUrl)
        }
        transaction.commitAllowingStateLoss()
        // Set only after the commit, so nowFragment resolves the tag of the tab just shown.
        tabNameNow.set(tabName)
    }

    private fun tabReloadLink(tabName: String, destUrl: String?) {
        // Any failure, including a null path from the !! below, is swallowed, so the tab simply
        // keeps its current page.
        try {
            L.w("tabReloadLink, tabName = $tabName destUrl = $destUrl")
            if (destUrl.isNullOrEmpty().not()) {
                val uri = Uri.parse(destUrl)
                val path = uri.path
                L.w("tabReloadLink, path = $path")
                // A substring match: a destUrl whose path is "/book/detail" contains "book", so
                // the book fragment loads it; a path without the tab name is ignored.
                if (path!!.contains(tabName)) {
                    L.w("tabReloadLink, path contains tabName, need reload")
                    (obtainFragmentByTag(tabName) as InfiniteWebAppFragment?)?.loadUrl(destUrl!!)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun genWebAppFragment(url: String): InfiniteWebAppFragment {
        val fragment = InfiniteWebAppFragment()
        val params = YYHybridLaunchParams()
        params.url = url
        // Only the generate route loads at once; every other url is loaded lazily.
        params._lazyLoad = Routes.BlockBox.generate()!=url

        // 对制作Tab首页做特殊处理
        if (TextUtils.equals(Routes.BlockBox.generate(), url)) {
            params.setNavigationStyleCustom()
        }
        // 给一个默认的返回行为
        params.setBackBehaviorBack()
        val args = Bundle()
        // The fragment reads its launch settings from this "launchParams" argument.
        args.putParcelable("launchParams", params)
        fragment.arguments = args
        return fragment
    }

    fun initialAddFragment(tabName: String): InfiniteWebAppFragment {
        val url = when (tabName) {
            TAB_BOOK -> Routes.BlockBox.book()
            TAB_HOME -> Routes.BlockBox.home()
            else -> {
                ""
            }
        }
        val genWebAppFragment = genWebAppFragment(url)
        // Added hidden and committed asynchronously, which is why switchTab executes pending
        // transactions afterwards; with no activity the fragment is returned but never added.
        fragmentManager()?.beginTransaction()?.add(R.id.container, genWebAppFragment, tabName)
            ?.hide(genWebAppFragment)
            ?.commitAllowingStateLoss()
        return genWebAppFragment
    }

    /**
     * Returns null when there is no activity or no fragment carries that tag.
     */
    fun obtainFragmentByTag(tabName: String?): Fragment? {
        return fragmentManager()?.findFragmentByTag(tabName)
    }

    fun nowFragment(): Fragment? {
        return obtainFragmentByTag(tabNameNow.get())
    }

    fun clearFragments() {
        try {
            val fm = fragmentManager() ?: return
            val t = fm.beginTransaction()
            // Every fragment the manager holds is removed in one transaction; tabNameNow is left
            // unchanged.
            for (f in fm.fragments) {
                t.remove(f)
            }
            t.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onBackPressed(): Boolean {
        val nowFragment = nowFragment()
        // Returns true only when the visible fragment is a YYWebAppFragment and its page handled
        // back; false leaves back handling to the caller.
        if (nowFragment is YYWebAppFragment) {
            return nowFragment.webHandleBackPressed()
        } else {
            return false
        }
    }

    companion object {
        const val TAB_HOME = "home"
        const val TAB_BOOK = "book"
        const val TAB_GENERATE = "generate"
        const val TAB_FEED = "feed"
        const val TAB_USER = "user"
    }
}
