package com.landenor.mypixeleditor

import appserver.AppServer
import java.io.File
import java.net.BindException

/**
 * The files the app server stand-in serves to the tests, at the app's URL paths. The server is
 * started once per test JVM on 127.0.0.1:443 (surefire points the app's host names and trust there);
 * a sandbox that finds the port taken uses the one already running.
 */
object ServedFiles {
    private val root = File(System.getProperty("app.server.root"))
    private val folder = File(root, "app/mypixeleditor/android")
    private val shipped = File("stubs/appserver/www/app/mypixeleditor/android")

    init {
        folder.mkdirs()
        try {
            AppServer.start(root.toPath(), File(System.getProperty("javax.net.ssl.trustStore")).toPath(), "changeit".toCharArray(), 443)
        } catch (e: BindException) {
        }
    }

    fun serve(name: String, text: String) = File(folder, name).writeText(text)

    fun serveShipped(name: String) = serve(name, File(shipped, name).readText())

    fun clear() = folder.listFiles()!!.forEach { it.delete() }
}
