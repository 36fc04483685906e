/*
 * Tests the routing library and its service registry on a bare Application, without the app's own
 * start code. start registers TestRoutes as a route initialiser, then initialises YYUrd with
 * scheme exampleapp and host app.example. Routes then resolve either to TestRoutes' registered
 * activity or through a JSON route table. The last test uses the registry alone, to check the
 * order of what was registered and the singleton flag.
 */
package com.yy.android.core.urd

import android.app.Activity
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.yy.android.core.mod.Mod
import com.yy.android.core.mod.service.ServiceLoader
import com.yy.android.core.urd.common.IUriAnnotationInit
import com.yy.android.core.urd.common.UriAnnotationHandler
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.core.urd.parse.YYUrdParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YYUrdTest {

    /**
     * The only route target; it never runs, since only the started intent is checked.
     */
    class TargetActivity : Activity()

    class TestRoutes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            // Maps /target, with empty scheme and host, to TargetActivity.
            handler.register("", "", "/target", TargetActivity::class.java.name, false)
        }
    }

    private fun start(): Activity {
        // Registered before init, so YYUrd picks up these routes during init.
        ServiceLoader.put(IUriAnnotationInit::class.java, "test", TestRoutes::class.java, false)
        YYUrd.init(RuntimeEnvironment.getApplication(), true, "production", "exampleapp", "app.example", null)
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun routeStartsRegisteredActivityWithExtrasAndUnknownPathStartsNothing() {
        val activity = start()
        // Extras put on the request are carried onto the started intent.
        UrdUriRequest(activity, "/target").putExtra("k", "v").putExtra("flag", true).start()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TargetActivity::class.java.name, started.component!!.className)
        assertEquals("v", started.getStringExtra("k"))
        assertTrue(started.getBooleanExtra("flag", false))

        UrdUriRequest(activity, "/unknown").start()
        // An unregistered path starts no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun routeTableMapsPatternsToUrls() {
        start()
        // One table with two actions: nativePage maps /old to /target, and blockBox maps /shop to
        // /item.
        YYUrdParser.singleton.refreshUrdJson(
            """[{"scheme":"exampleapp","data":[
              {"action":"nativePage","paths":[{"urlPattern":"/old","path":"/target"}]},
              {"action":"blockBox","paths":[{"urlPattern":"/shop","path":"/item"}]}]}]"""
        )
        // A nativePage entry turns the pattern into the app's scheme and host and keeps the query
        // a=1.
        assertEquals("exampleapp://app.example/target?a=1", YYUrdParser.singleton.urlPatternToPath("/old?a=1"))
        // A blockBox entry resolves to an https address on a different host.
        assertEquals("https://app.mall.example/item", YYUrdParser.singleton.urlPatternToPath("/shop"))
        // A path the table lacks falls back to the app's scheme and host with its query.
        assertEquals("exampleapp://app.example/other?b=2", YYUrdParser.singleton.urlPatternToPath("/other?b=2"))
    }

    interface Greeter
    class Hello : Greeter
    class Hi : Greeter

    @Test
    fun modReturnsWhatWasRegistered() {
        ServiceLoader.put(Greeter::class.java, "hello", Hello::class.java, true)
        ServiceLoader.put(Greeter::class.java, "hi", Hi::class.java, false)
        // Every module comes back, in the order it was registered.
        assertEquals(listOf(Hello::class.java, Hi::class.java), Mod.getAllModules(Greeter::class.java).map { it.javaClass })
        // Registered with true, hello is one shared instance; hi, registered with false, is new on
        // each call.
        assertTrue(Mod.getModule(Greeter::class.java, "hello") === Mod.getModule(Greeter::class.java, "hello"))
        assertTrue(Mod.getModule(Greeter::class.java, "hi") !== Mod.getModule(Greeter::class.java, "hi"))
        // An unregistered key gives null.
        assertNull(Mod.getModule(Greeter::class.java, "none"))
    }
}
