package com.cyvozo.android.facechange

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket
import java.time.Duration

fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(activity, intent).setup().get()

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/** Runs the main looper as [millis] pass. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until [condition] holds, for network answers that come from other threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.nanoTime() + 15_000_000_000L
    while (!condition()) {
        check(System.nanoTime() < end) { "condition not met in time" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The frame server stand-in of stubs/, started as the README says, on the port of Constants.BASE_URL. */
object FrameServer {
    private val port = java.net.URI(Constants.BASE_URL).port

    private fun isUp() = try { Socket("localhost", port).close(); true } catch (e: Exception) { false }

    fun start() {
        if (isUp()) return
        val process = ProcessBuilder("python3", File("stubs/frame_server.py").absolutePath).inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        waitUntil { isUp() }
    }

    /** Stops the server that any test class started: each may run in a class loader of its own. */
    fun stop() {
        ProcessHandle.current().children().filter { it.info().commandLine().orElse("").contains("frame_server.py") }
            .forEach { it.destroy(); it.onExit().get() }
        check(!isUp()) { "another frame server is running on port $port" }
    }
}
