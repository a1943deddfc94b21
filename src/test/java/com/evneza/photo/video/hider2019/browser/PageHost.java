/*
 * Pages are registered one path each on a loopback server. load fetches a tab's last URL over HTTP
 * and feeds the title and progress to the tab's clients in a real WebView's order. It then runs
 * the main looper for a second so the delayed script is injected, and restores the page URL that
 * the injected javascript: URL displaced. scrape reads that injected script and applies it to the
 * fetched HTML, giving the JSON a test hands to the page's JavaScript bridge.
 */
package com.evneza.photo.video.hider2019.browser;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the test pages on 127.0.0.1 and plays the WebView host for a tab, which Robolectric's
 * WebView does not: it fetches the page the tab was last sent to and drives the tab's callbacks
 * with it, and runs the page scraper the browser injects.
 */
public class PageHost {
    private final HttpServer server;

    public PageHost() throws IOException {
        // Port 0 picks a free port; with no executor set, HttpServer handles requests on its own
        // thread.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /** Serves a page with this title and body at /name and returns its URL. */
    public String page(String name, String title, String body) {
        final byte[] html = ("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        // createContext throws IllegalArgumentException for a path that is already registered, so
        // each name can be served only once per host.
        server.createContext("/" + name, ex -> {
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * The tab loads the URL it was last sent to: page started, title, progress 100, finished, and
     * a second later the script the browser injects. The page enters the back/forward list after
     * the callbacks, since Robolectric's clearHistory also drops the current entry, which a WebView
     * keeps.
     */
    public String load(WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        String html = fetch(url);
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        // find must succeed, or group(1) below throws IllegalStateException; the markup from
        // page() always has a title.
        title.find();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).pushEntryToHistory(url);
        // Runs the main looper one second ahead, so the script the browser posts after the page
        // finishes is sent to the tab.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After idleFor, the last loaded URL is the injected javascript: URL, so the page's URL is
        // set back.
        keepPageUrl(web, url);
        return html;
    }

    /**
     * A javascript: URL runs in the page and leaves the page's URL as it was; Robolectric's
     * WebView reports it as the URL, so the page's URL is put back.
     */
    public static void keepPageUrl(WebView web, String url) {
        try {
            Field field = ShadowWebView.class.getDeclaredField("originalUrl");
            field.setAccessible(true);
            // Reaches a private field of Robolectric's shadow by name; if the field is absent, the
            // AssertionError fails the test at once.
            field.set(shadowOf(web), url);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the scraper script last injected into the tab over the page: each "subitem ['KEY'] =
     * x.getAttribute('ATTR')" gives one {KEY: value} per ATTR attribute on the page. Returns the
     * JSON the script hands AndroidInterface.fetchJSONusingJavaScript.
     */
    public static String scrape(WebView web, String html) {
        // Reads the steps from the last script sent to the tab, so it must run right after load
        // has injected the scraper.
        Matcher step = Pattern.compile("subitem \\['(\\w+)'\\] = \\w+\\.getAttribute\\('(\\w+)'\\)")
                .matcher(shadowOf(web).getLastLoadedUrl());
        StringBuilder json = new StringBuilder();
        while (step.find()) {
            // A step for 'src' over a page holding <video src="a.mp4"> gives {"src":"a.mp4"}; the
            // leading space keeps names such as data-src from matching.
            Matcher value = Pattern.compile(" " + step.group(2) + "=\"([^\"]*)\"").matcher(html);
            while (value.find()) {
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"").append(step.group(1)).append("\":\"").append(value.group(1)).append("\"}");
            }
        }
        // With no match at all the result is "[]".
        return "[" + json + "]";
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole body before the stream closes, and decodes it as UTF-8, the encoding
            // page() used.
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public void stop() {
        server.stop(0);
    }
}
