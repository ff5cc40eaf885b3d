package ralnera.steffenrvs.ralnera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import publicip.PublicIpServer
import java.io.File

/**
 * The README's start command (not part of the test run): launches one program's start activity
 * under Robolectric the way the phone does (application first, then the activity), prints the texts
 * its first screen shows and writes a PNG of that screen to target/.
 * -Dprogram=tcpudp (default): the TCP/UDP tool; -Dprogram=chat: the older group chat.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartProgram {
    @Test
    fun start() {
        val program = System.getProperty("program") ?: "tcpudp"
        val activityClass: Class<out Activity> = when (program) {
            "chat" -> MainActivity::class.java
            else -> ralnera.steffenrvs.ralnera.feature_note.presentation.MainActivity::class.java
        }
        if (program == "chat") {
            // the settings screen asks the public-IP service: point it at the local stand-in
            val publicIp = PublicIpServer.start(0)
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("publicip", Context.MODE_PRIVATE)
                .edit().putString("url", publicIp.url).commit()
        }
        val activity = Robolectric.buildActivity(activityClass).setup().get()
        val ui = ComposeDriver(activity)
        ui.idle(2000)
        val texts = if (program == "chat") ui.viewTexts() else ui.texts()
        println("== ${activity.javaClass.name}: first screen ==")
        texts.forEach { println(it) }

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-$program.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to ${png.absolutePath} ==")
    }
}
