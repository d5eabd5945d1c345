/*
 * Starts an embedded Jetty server on localhost with a session-enabled context at /app, holding
 * ChartPage at /page and GetSessionImage at /getchart. The test fetches the page and keeps its
 * session cookie and the img src. It then requests that src with the cookie and reads the PNG.
 * Last it requests getchart with no cookie, which returns the error page. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * The web classes in a servlet container: a page made with WebChartViewer and makeSession,
 * whose image GetSessionImage serves from the session; without a session it serves the error page.
 */
public class WebChartTest
{
    /** The page: a bar chart kept in the session, shown through WebChartViewer. */
    public static class ChartPage extends HttpServlet
    {
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
        {
            XYChart c = ImageFormatTest.barChart();
            // The id "chart1" names the viewer and the session entry, and so the img id and the
            // map id the test looks for.
            WebChartViewer viewer = new WebChartViewer(request, "chart1");
            // makeSession returns the query string of the session image; the test expects it to
            // hold img=chart1 and an id.
            viewer.setImageUrl("getchart?" + c.makeSession(request, "chart1"));
            // Empty URL and query leave the areas without links; the extra attribute gives each
            // area a title holding its bar's value.
            viewer.setImageMap(c.getHTMLImageMap("", "", "title='{value}'"));
            response.setContentType("text/html");
            response.getWriter().print("<html><body>" + viewer.renderHTML(response) + "</body></html>");
        }
    }

    @Test
    public void pageFetchesItsChartThroughGetSessionImage() throws Exception
    {
        Server server = new Server();
        // No port is set, so the connector binds a free port, which is read back with getLocalPort
        // once the server has started.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        server.addConnector(connector);
        // The SESSIONS option gives requests an HttpSession, which makeSession writes to and
        // GetSessionImage reads from.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        context.addServlet(ChartPage.class, "/page");
        context.addServlet(GetSessionImage.class, "/getchart");
        server.setHandler(context);
        server.start();
        try
        {
            String base = "http://localhost:" + connector.getLocalPort() + "/app/";
            HttpURLConnection page = (HttpURLConnection)new URL(base + "page").openConnection();
            String html = read(page.getInputStream());
            // Only the name=value part before the first ';' is sent back, so the image request
            // joins the page's session.
            String cookie = page.getHeaderField("Set-Cookie").split(";")[0];
            assertTrue(html, html.contains("<map id='map_chart1' name='map_chart1'><area"));
            assertTrue(html, html.contains("title='2'"));
            Matcher m = Pattern.compile("<img id='chart1' src='([^']*)'").matcher(html);
            assertTrue(html, m.find());
            // The & in the src attribute is escaped as &amp; in the HTML and must be unescaped to
            // form a URL.
            String src = m.group(1).replace("&amp;", "&");
            assertTrue(src, src.startsWith("getchart") && src.contains("?img=chart1&id="));

            HttpURLConnection image = (HttpURLConnection)new URL(base + src).openConnection();
            // The Cookie header has to be set before getContentType, because that call sends the
            // request.
            image.setRequestProperty("Cookie", cookie);
            assertEquals("image/png", image.getContentType());
            BufferedImage img = ImageIO.read(image.getInputStream());
            // 160 by 100 is the size of the chart that ImageFormatTest.barChart draws.
            assertEquals(160, img.getWidth());
            assertEquals(100, img.getHeight());

            // no session: the error page
            HttpURLConnection none = (HttpURLConnection)new URL(base + "getchart?img=chart1").openConnection();
            String error = read(none.getInputStream());
            assertTrue(error, error.contains("<h1>Unable to retrieve image</h1>"));
            assertTrue(error, error.contains("No existing HTTP session"));
        }
        finally
        {
            server.stop();
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it through try-with-resources, even if the read
     * fails.
     */
    static String read(InputStream in) throws IOException
    {
        try (InputStream s = in)
        {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
