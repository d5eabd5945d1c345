/*
 * Serves a byte array stored as an attribute of the caller's existing HTTP session. doGet hands
 * each request to getImage, which takes the attribute name from the "img" parameter or else from
 * the last segment of the servlet path. If that lookup fails, getImage writes a small HTML error
 * page; otherwise it passes the bytes to writeImage. writeImage picks a content type from the
 * leading bytes, adds an inline Content-Disposition header when a "filename" parameter is given,
 * and then writes the bytes. htmlEscape and quoteHeaderParam escape request text before it goes
 * into the page or header.
 */
package RalriTia;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetSessionImage extends HttpServlet 
{
	public static final void getImage(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		byte[] img = null;
		String errMessage = null;
		// The false argument means no session is created, so a request without one takes the error
		// branch.
		HttpSession session = request.getSession(false);
		if (session != null)
		{
			String imgName = request.getParameter("img");
			if (imgName == null)
			{
				String servletPath = request.getServletPath();
				int start = servletPath.lastIndexOf('/');
				++start;
				// For "/img/chart1.png", start is 5 and end is 11, giving "chart1". For
				// "/a.b/chart", the last dot lies before the slash, so the name runs to the end:
				// "chart".
				int end = servletPath.lastIndexOf('.');
				if ((end == -1) || (end <= start))
					end = servletPath.length();
				imgName = servletPath.substring(start, end);
			}
			img = (byte[])session.getValue(imgName);
			if (img == null)
				errMessage = new StringBuffer().append("No session image named '").append(imgName).append("'.").toString();
		}
		else
		{
			errMessage = "No existing HTTP session";
		}

		if (errMessage != null)
		{
			String query = request.getQueryString();
			// Without a query string only the URI is shown; with one, the full request URL plus
			// "?query" is shown.
			String url = (query == null) ? request.getRequestURI() : 
				new StringBuffer().append(request.getRequestURL()).append("?").append(query).toString();
			String errPage =
				new StringBuffer().append("<html><body><h1>Unable to retrieve image</h1>")
				.append("<ul><li>").append(htmlEscape(url)).append("<li>").append(htmlEscape(errMessage))
				.append("</ul></body></html>")
				.toString();

			// Written with the platform default charset, and this method sets no content type.
			response.getOutputStream().write(errPage.getBytes());
		}
		else
			writeImage(request, response, img);
	}

	// Escape text so that it is shown literally in an HTML page
	private static String htmlEscape(String s)
	{
		if (s == null)
			return s;
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < s.length(); ++i)
		{
			char ch = s.charAt(i);
			if (ch == '<')
				result.append("&lt;");
			else if (ch == '>')
				result.append("&gt;");
			else if (ch == '&')
				result.append("&amp;");
			else if (ch == '"')
				result.append("&quot;");
			else if (ch == '\'')
				result.append("&#39;");
			else
				result.append(ch);
		}
		return result.toString();
	}

	static final void writeImage(HttpServletRequest request, HttpServletResponse response, byte[] img) throws IOException
	{
		// Guess mime type based on content marker
		String contentType = "text/html; charset=utf-8";
		// Arrays shorter than 3 bytes keep text/html. The first match wins. The gzip branch only
		// adds Content-Encoding and leaves the type as text/html. The & 255 masks are needed
		// because Java bytes are signed, so 0xFF would otherwise read as -1.
		if (img.length >= 3)
		{
			if ((img[0] == 71) && (img[1] == 73))
				contentType = "image/gif";
			else if ((img[1] == 80) && (img[2] == 78))
				contentType = "image/png";
			else if ((img[0] == 66) && (img[1] == 77))
				contentType = "image/bmp";
			else if (((img[0] & 255) == 255) && ((img[1] & 255) == 216))
				contentType = "image/jpeg";
			else if ((img[0] == 0) && (img[1] == 0))
				contentType = "image/vnd.wap.wbmp";
			else if ((img[0] == 31) && ((img[1] & 255) == 139))
				response.setHeader("Content-Encoding", "gzip");
		}

		response.setContentType(contentType);

		// Add the filename parameter for Content-Disposition
		if (request != null)
		{
			String filename = request.getParameter("filename");
			// A missing or empty filename leaves out the header.
			if (!MathUtil.isEmpty(filename))
				response.setHeader("Content-Disposition", 
					new StringBuffer().append("inline;filename=").append(quoteHeaderParam(filename)).toString());
		}

		response.getOutputStream().write(img);
	}

	// Format text as a quoted-string header parameter value
	private static String quoteHeaderParam(String s)
	{
		StringBuffer result = new StringBuffer("\"");
		for (int i = 0; i < s.length(); ++i)
		{
			char ch = s.charAt(i);
			// Control characters are dropped, and quotes and backslashes get a backslash: a"b\c
			// becomes "a\"b\\c".
			if ((ch < 32) || (ch == 127))
				continue;
			if ((ch == '"') || (ch == '\\'))
				result.append('\\');
			result.append(ch);
		}
		return result.append('"').toString();
	}

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
		getImage(request, response);
    }
}
