package RalriTia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/// <summary>
/// JSP or Java Servlet based chart viewer manager
/// </summary>
public class WebChartViewer
{
   /// <summary>
   /// Constructor
   /// </summary>
   /// <param name="request">The current HTTP servlet request</param>
   /// <param name="viewerId">The ID of this viewer.</param>
   public WebChartViewer(HttpServletRequest request, String viewerId)
   {
      // The state parameter is named after the viewer id, so a null id reads
      // "_JsChartViewerState". renderHTML writes a hidden field with this same name, which is how
      // the state comes back on the next request.
      this.request = request;
      chartId = (viewerId == null) ? "" : viewerId;
      if (request != null) {
         // Without the parameter, attributes stay null and every getter returns its default until
         // a setter runs.
         String state = request.getParameter(chartId + "_JsChartViewerState");
         if (state != null)
            decodeState(state);
      }
   }
    
   /// <summary>
   /// Gets the current servlet request object.
   /// </summary>
   public HttpServletRequest getRequest()
   {
      return request;
   }

   /// <summary>
   /// Gets the ID of the current chart viewer.
   /// </summary>
   public String getId()
   {
      return chartId;
   }

   /// <summary>
   /// Gets the image URL of the currently displayed chart image.
   /// </summary>
   public String getImageUrl()
   {
      return imageUrl;
   }

   /// <summary>
   /// Sets the image URL of the currently displayed chart image.
   /// </summary>
   public void setImageUrl(String url)
   {
      imageUrl = url;
   }

   /// <summary>
   /// Gets the image map of the currently displayed chart image.
   /// </summary>
   public String getImageMap()
   {
      return imageMap;
   }

   /// <summary>
   /// Sets the image map of the currently displayed chart image.
   /// </summary>
   public void setImageMap(String imageMap)
   {
      this.imageMap = imageMap;
   }

   /// <summary>
   /// Gets the chartMetrics of the currently displayed chart image.
   /// </summary>
   public String getChartMetrics()
   {
      return chartMetrics;
   }

   /// <summary>
   /// Sets the chartMetrics of the currently displayed chart image and decodes the chart and
   /// plot area dimensions from it.
   /// </summary>
   public void setChartMetrics(String chartMetrics)
   {
      this.chartMetrics = chartMetrics;

      // A null metrics string zeroes all dimensions. This also stops encodeState from injecting
      // the plot area, because it needs a positive plot width and height.
      if (chartMetrics == null) {
         chartWidth = chartHeight = plotLeft = plotTop = plotWidth = plotHeight = 0;
         return;
      }

      // Parses entries such as "w=600&h=400&vl=50&vt=30&vw=500&vh=320". Only the first character
      // of a key is examined, or the first two when it starts with 'v'; unknown keys are skipped.
      // A string shorter than three characters sets nothing. After each entry, i jumps to the '&'
      // and the loop increment moves past it.
      for (int i = 0; i < chartMetrics.length() - 2; ++i) {
         // One "key=value" entry at a time
         int equalSign = chartMetrics.indexOf('=', i);
         if (equalSign == -1)
            break;

         int eolSign = chartMetrics.indexOf('&', equalSign);
         if (eolSign == -1)
            eolSign = chartMetrics.length();

         // A value that is not an integer throws NumberFormatException out of this method. Fields
         // assigned from earlier entries keep their new values.
         int value = Integer.parseInt(chartMetrics.substring(equalSign + 1, eolSign));

         switch (chartMetrics.charAt(i)) {
            case 'w' : chartWidth = value; break;
            case 'h' : chartHeight = value; break;

            case 'v' :
               // A bare "v" key compares '=' here and matches nothing.
               switch (chartMetrics.charAt(i + 1)) {
                  case 'w' : plotWidth = value; break;
                  case 'h' : plotHeight = value; break;
                  case 'l' : plotLeft = value; break;
                  case 't' : plotTop = value; break;
               }
               break;
         }

         // Continue from the end of the entry
         i = eolSign;
      }
   }

   //
   // Compression level for imagemap.
   //
   private final int compressionLevel = 4;

   //
   // A GZIPOutputStream with adjustable compression level
   //
   private static class GZOutputStream extends GZIPOutputStream
   {
      /**
       * Exists to reach the protected Deflater that GZIPOutputStream inherits, since no public
       * method sets its level.
       */
      GZOutputStream(OutputStream out)
         throws IOException
      {
         super(out);
      }

      /**
       * The level applies to data written afterwards, so this must be called before the first
       * write, as makeDelayedMap does.
       */
      void setCompressionLevel(int level)
      {
         def.setLevel(level);
      }
   }

   /// <summary>
   /// Stores the image map as session data and returns the query string for retrieving it.
   /// @param compress compress the image map or not 
   /// </summary>
   public String makeDelayedMap(String map, boolean compress)
   {
      // If request object is not available, later parts of the code many fail. So we need to give up early.
      if (request == null)
         return null;

      String httpReply;
      byte[] bodyStr;
      try {
         // The same CD_MAP markers frame an HTML map in buildPartialUpdateScript. The stored bytes
         // carry no flag saying whether they were compressed.
         httpReply = "<body><!--CD_MAP " + map + " CD_MAP--></body>";
         bodyStr = httpReply.getBytes("UTF8");

         // If compression is requested, and browser supports GZIP compression, then compress image map using
         // GZIP.
         if (compress) {
            String encoding = request.getHeader("Accept-Encoding");
            // This is a plain substring test, so any Accept-Encoding value containing "gzip"
            // enables compression. Otherwise the UTF-8 bytes are stored as they are.
            if ((encoding != null) && (encoding.indexOf("gzip") != -1)) {
               // Allocate 5:1 buffer for the memory steam
               ByteArrayOutputStream memoryStream = new ByteArrayOutputStream(bodyStr.length / 5);

               // Wrap the stream so that it returns gzipped formatted data
               GZOutputStream gzipStream = new GZOutputStream(memoryStream);

               // Set compression level
               gzipStream.setCompressionLevel(compressionLevel);

               // Compress the body
               gzipStream.write(bodyStr, 0, bodyStr.length);

               // Closing the stream ensures that gzipped data is written to the memory stream
               gzipStream.close();

               // Use the compressed bytes
               bodyStr = memoryStream.toByteArray();
            }
         }
      } catch (IOException ex) {
         // On failure the exception text takes the place of the map, and the caller still receives
         // a query string.
         httpReply = "<body><!--CD_MAP " + ex.toString() + " CD_MAP--></body>";
         bodyStr = httpReply.getBytes();
      }

      // Store the image map into session data
      HttpSession session = request.getSession(true);
      // There is one session entry per viewer id, and a later call for the same id replaces the
      // earlier map. getSession(true) creates a session if the request has none. For id "c1" the
      // result starts "img=c1_map&isMap=1&id=", followed by the session id, '_' and
      // Chart.getUniqueId().
      String imageName = chartId + "_map";
      session.putValue(imageName, bodyStr);

      // return URL that will retrieve the image map from session data
      return "img=" + imageName + "&isMap=1&id=" + session.getId() + "_" + Chart.getUniqueId();
   }

   /// <summary>
   /// Stores the image map as session data (uncompressed) and returns the query string for
   /// retrieving it.
   /// </summary>
   public String makeDelayedMap(String map)
   {
      return makeDelayedMap(map, false);
   }
    
   /// <summary>
   /// Encode a URL if a response object is available.
   /// </summary>
   /// <param name="response">The HTTP response object</param>
   /// <param name="url">The URL to encode</param>
   private String encodeResponseUrl(HttpServletResponse response, String url)
   {
      // Without a response the URL is returned unchanged, so URL rewriting adds no session id.
      return (response != null) ? response.encodeUrl(url) : url;
   }

   /// <summary>
   /// Internal method that builds the URL for callback with viewer states.
   /// </summary>
   /// <param name="response">The HTTP response object.</param>
   /// <param name="addedParams">The additional URL parameters to add to the current URL to form the
   /// callback URL.</param>
   private String buildCallbackUrl(HttpServletResponse response, String addedParams)
   {
      // Get original query string
      String qs = (request != null) ? request.getQueryString() : null;
      // A missing or empty query string becomes "?", which is too short to receive the '&'
      // separator below.
      qs = MathUtil.isEmpty(qs) ? "?" : "?" + qs;

      //
      // Cut the query string at the first viewer parameter (RalriTiaChartImage or
      // cdLoopBack), so that these parameters and everything after them are removed.
      //
      int firstParamRemoved = qs.indexOf("RalriTiaChartImage");
      // Whichever viewer parameter appears first is the cut point. For "?a=1&cdLoopBack=1&x=2" the
      // cut leaves "?a=1&", and the kept '&' joins the added parameters.
      int secondParamRemoved = qs.indexOf("cdLoopBack");
      if (firstParamRemoved == -1)
         firstParamRemoved = secondParamRemoved;
      else if ((secondParamRemoved != -1) && (secondParamRemoved < firstParamRemoved))
         firstParamRemoved = secondParamRemoved;
      // The 256-character cap applies only when no viewer parameter was found. Single quotes
      // become %27 at the end because renderHTML puts this URL in a single-quoted attribute.
      if (firstParamRemoved != -1)
         qs = qs.substring(0, firstParamRemoved);
      else if (qs.length() > 1) {
         // keep at most 256 characters of the query string and add a separator for the new
         // parameters
         qs = qs.substring(0, (qs.length() > 256) ? 256 : qs.length()) + "&";
      }

      // append viewer parameters to the query string
      qs = qs + addedParams;

      // return the callback url
      return encodeResponseUrl(response, ((request != null) ? request.getRequestURI() : "") +
          replaceChar(qs, '\'', "%27"));
   }

   /// <summary>
   /// Internal method that checks if the given string contains JavaScript content, that is,
   /// if its first non-blank character is not '&lt;'.
   /// </summary>
   /// <param name="text">The given string.</param>
   /// <returns>True if it contains JavaScript content, False if it does not..</returns>
   private boolean isScriptContent(String text)
   {
      // Only spaces and tabs count as blank, so a map starting with a newline is treated as
      // script. An empty or all-blank string is not script. A null string throws, so callers test
      // for emptiness first.
      for (int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if ((c != ' ') && (c != '\t'))
            return (c == '<') ? false : true;
      }

      return false;
   }

   /// <summary>
   /// Generates the HTML code for the chart viewer.
   /// </summary>
   /// <param name="response">The HttpResponse object.</param>
   /// <param name="extraAttrs">Additional HTML attributes specific for the chart viewer.</param>
   /// <returns>The HTML code for the chart viewer.</returns>
   public String renderHTML(HttpServletResponse response, String extraAttrs)
   {
      StringBuffer buf = new StringBuffer(2048);

      // The state object.
      String stateObjId = chartId + "_JsChartViewerState";
      // encodeState changes the state as a side effect: it clears attribute 25 and writes the plot
      // area into attributes 0 to 3. Single quotes become &#39; because the value sits in a
      // single-quoted attribute.
      buf.append("<input type='hidden' id='").append(stateObjId).append("' name='").append(
          stateObjId).append("' value='").append(replaceChar(encodeState(), '\'', "&#39;")).append(
          "' />");

      // The callback url.
      String callBackUrl = chartId + "_callBackURL";
      // The callback URL carries cdLoopBack=1, and buildCallbackUrl strips any earlier copy before
      // adding it.
      buf.append("<input type='hidden' id='").append(callBackUrl).append("' name='").append(
          callBackUrl).append("' value='").append(
          buildCallbackUrl(response, "cdLoopBack=1")).append("' />");

      // The chart image and its hot spots.
      String mapName = "map_" + chartId;
      // The map element is emitted for any non-empty map but holds areas only for an HTML map. A
      // script map is loaded through the img onload handler below instead.
      if (!MathUtil.isEmpty(imageMap)) {
         // Emit the image hotspots into the html.
         buf.append("<map id='").append(mapName).append("' name='").append(mapName).append("'>");
         if (!isScriptContent(imageMap)) {
            // html area content in-line
            buf.append(imageMap);
         }
         buf.append("</map>");
      }

      // The chart image.
      buf.append("<img id='").append(chartId).append("' src='").append(replaceChar(
          (imageUrl == null) ? "" : encodeResponseUrl(response, imageUrl), '\'', "%27")).append("' border='0'");

      // extraAttrs is appended verbatim.
      if (!MathUtil.isEmpty(extraAttrs))
         buf.append(' ').append(extraAttrs);

      if (!MathUtil.isEmpty(imageMap)) {
         buf.append(" usemap='#").append(mapName).append('\'');

         // Here imageMap is treated as a URL and passed through encodeResponseUrl. Double quotes
         // become %22 and single quotes %27, since the value sits in a single-quoted script string
         // inside a double-quoted attribute.
         if (isScriptContent(imageMap)) {
            // If the imagemap is not html, register it as pending in the onload handler so that
            // the chart viewer loads it.
            buf.append(" onload=\"if (!window._jcvPendingMap) window._jcvPendingMap = {}; ").append(
                "window._jcvPendingMap[this.id] = '").append(
                replaceChar(replaceChar(encodeResponseUrl(response, imageMap), '"', "%22"), '\'',
                    "%27")).append("'; ").append(
                "if (window.JsChartViewer) JsChartViewer.loadPendingMap();\"");
         }
      }

      buf.append('>');

      return buf.toString();
   }

   /// <summary>
   /// Generates the HTML code for the chart viewer.
   /// </summary>
   /// <param name="response">The HttpResponse object.</param>
   /// <returns>The HTML code for the chart viewer.</returns>
   public String renderHTML(HttpServletResponse response)
   {
      return renderHTML(response, null);
   }

   /// <summary>
   /// Streams the chart image to the browser using an HttpResponse object.
   /// </summary>
   /// <param name="response">The HttpResponse object.</param>
   /// <param name="image">The chart image.</param>
   /// <returns>Always true.</returns>
   public static boolean streamChart(HttpServletResponse response, byte[] image) throws IOException
   {
      // A null response or image writes nothing, yet the result is still true.
      if ((response != null) && (image != null))
         GetSessionImage.writeImage(null, response, image);

      return true;
   }

   /// <summary>
   /// Replaces all occurrences of the given character in a string.
   /// </summary>
   /// <param name="src">The source string.</param>
   /// <param name="old">The given character.</param>
   /// <param name="newStr">The string that will replace the given character.</param>
   /// <returns>The updated string.</returns>
   private static String replaceChar(String src, char old, String newStr)
   {
      // The old does not exist in src - no need to replace.
      if (src.indexOf(old) == -1)
         return src;

      // An optimized common case using a single character.
      if ((newStr.length() - 1) == 0)
         return src.replace(old, newStr.charAt(0));

      // The multi-character replacement.
      StringBuffer buf = new StringBuffer(src.length() * 2);
      // An empty replacement also takes this loop and removes every occurrence. For example,
      // replaceChar("it's", '\'', "%27") gives "it%27s".
      int srcLen = src.length();
      for (int i = 0; i < srcLen; ++i) {
         char ch = src.charAt(i);
         if (ch == old)
            buf.append(newStr);
         else
            buf.append(ch);
      }
      return buf.toString();
   }

   /// <summary>
   /// Internal method to build a JavaScript for partial update.
   /// </summary>
   /// <param name="response">The HttpResponse object.</param>
   /// <param name="imgUrl">The URL of the image.</param>
   /// <param name="imgMap">The image map. Can be a full image map, or JavaScript functions to
   /// load the image map.</param>
   /// <param name="msg">The message to show in the chart viewer.</param>
   /// <param name="updateType">The message type passed to the client side message box.</param>
   /// <returns>The JavaScript code for the partial update request.</returns>
   private String buildPartialUpdateScript(HttpServletResponse response, String imgUrl,
       String imgMap, String msg, int updateType)
   {
      // The reply is an HTML body whose CD_SCRIPT comment holds the script. Double quotes inside
      // values get a backslash because each value sits in a double-quoted script string. Without
      // an image URL the script calls onPartialLoad(false) instead of loading a new image.
      StringBuffer script = new StringBuffer(1024);

      // Update JsChartViewerState
      script.append("<body><!--CD_SCRIPT this.decodeState(\"").append(
          replaceChar(replaceChar(replaceChar(encodeState(), '\\', "\\\\"), '"', "\\\""), '>',
              "\\x3e")).append("\");");

      // Update Message
      if (!MathUtil.isEmpty(msg))
         script.append("imgObj.onUpdateCompleted=function() {this.jsChartViewer.msgBox(\"").append(
             replaceChar(msg, '"', "\\\"")).append("\",").append(updateType).append(");};");

      // Temporary flag: check if imgMap is javascript or not
      boolean isMapJS = (!MathUtil.isEmpty(imgMap) && isScriptContent(imgMap)) ? true : false;

      // Update imageMap if is Javascript
      if (isMapJS)
         script.append("imgObj.loadImageMap=function(){JsChartViewer.loadMap(this, '").append(
             replaceChar(encodeResponseUrl(response, imgMap), '\'', "%27")).append("');};");

      // Update the Image
      if (!MathUtil.isEmpty(imgUrl))
            script.append("imgBuffer.src=\"").append(replaceChar(
                encodeResponseUrl(response, imgUrl), '"', "%22")).append("\";");
      else
         script.append("this.onPartialLoad(false);");

      // A script map is already handled inside the script; an HTML map follows it in CD_MAP
      // markers, the same framing makeDelayedMap uses.
      script.append(" CD_SCRIPT-->");

      // Update imagemap if is not Javascript
      if (isMapJS == false) {
         // isMapJS is also false for an empty map, hence this emptiness test.
         if (!MathUtil.isEmpty(imgMap))
            script.append("<!--CD_MAP ").append(imgMap).append(" CD_MAP-->");;
      }

      script.append("</body>");

      return script.toString();
   }

   /// <summary>
   /// Call this method to streams the html to perform a partial update of the chart image.
   /// </summary>
   /// <param name="response">The servlet http response object.</param>
   /// <param name="msg">The message to show in the chart viewer.</param>
   /// <param name="updateType">The message type passed to the client side message box.</param>
   public void partialUpdateChart(HttpServletResponse response, String msg, int updateType)
      throws IOException
   {
      // A null response writes nothing and throws nothing.
      if (response != null) {
         // Create an JavaScript for updating the image (and image map etc).
         String script = buildPartialUpdateScript(response, imageUrl, imageMap, msg, updateType);

         try {
            // Stream the JavaScript to the partial update request.
            OutputStream os = response.getOutputStream();
            // The text is encoded as UTF-8 to match the declared charset.
            response.setContentType("text/html; charset=utf-8");
            os.write(script.getBytes("UTF8"));
         } catch (IllegalStateException e) {
            // getOutputStream throws an IllegalStateException if the writer of the response
            // has already been obtained. In that case, write through the writer instead.
            try {
                // On this path the content type is not set here, and the writer's own encoding
                // applies. If the writer also fails, the caller sees the IllegalStateException
                // from getOutputStream.
                response.getWriter().write(script);
            } catch (Exception e2) {
                // If the writer also fails, rethrow the original exception.
                throw e;
            }
           
        }
      }
   }
        
   /// <summary>
   /// Call this method to streams the html to perform a partial update of the chart image.
   /// </summary>
   /// <param name="response">The servlet http response object.</param>
   /// <param name="msg">The message to show in the chart viewer.</param>
   public void partialUpdateChart(HttpServletResponse response, String msg) throws IOException
   {
      // The message type defaults to 0.
      partialUpdateChart(response, msg, 0);
   }

   /// <summary>
   /// Call this method to streams the html to perform a partial update of the chart image.
   /// This version does not have a parameter for the message.
   /// </summary>
   /// <param name="response">The servlet http response object.</param>
   public void partialUpdateChart(HttpServletResponse response) throws IOException
   {
      partialUpdateChart(response, null, 0);
   }

   /// <summary>
   /// Static method to query if the current servlet request is an image streaming request.
   /// </summary>
   /// <param name="request">The servlet request object.</param>
   /// <returns>True if it is an image streaming request. False otherwise.</returns>
   public static boolean isStreamRequest(ServletRequest request)
   {
      // Only the presence of the parameter counts; its value is the sender's viewer id, read by
      // getSenderClientId.
      return (request != null) && (request.getParameter("cdDirectStream") != null);
   }

   /// <summary>
   /// Query if current servlet request is an image streaming request.
   /// </summary>
   /// <returns>True if it is an image streaming request. False otherwise.</returns>
    public boolean isStreamRequest()
   {
      return isStreamRequest(request);
   }

   /// <summary>
   /// Static method to query if the current servlet request is an partial update request.
   /// </summary>
   /// <param name="request">The servlet request object.</param>
   /// <returns>True if it is an partial update request. False otherwise.</returns>
   public static boolean isPartialUpdateRequest(ServletRequest request)
   {
      return (request != null) && (request.getParameter("cdPartialUpdate") != null);
   }

   /// <summary>
   /// Query if current servlet request is an partial update request.
   /// </summary>
   /// <returns>True if it is an partial update request. False otherwise.</returns>
   public boolean isPartialUpdateRequest()
   {
      return isPartialUpdateRequest(request);
   }

   /// <summary>
   /// Static method to query if the current servlet request is a full update request.
   /// </summary>
   /// <param name="request">The servlet request object.</param>
   /// <returns>True if it is a full update request. False otherwise.</returns>
   public static boolean isFullUpdateRequest(ServletRequest request)
   {
      if (request == null)
         return false;

      // If it is a partial update request, it is definitely not a full update request.
      if (isPartialUpdateRequest(request))
         return false;

      // Otherwise, search if parameters contain the _JsChartViewerState suffix. If it cannot be
      // found, then it is definitely not a full update request.
      Map parameterMap = request.getParameterMap();
      if (parameterMap == null)
         return false;

      Set entries = parameterMap.keySet();
      if (entries == null)
         return false;

      Iterator iter = entries.iterator();
      if (iter == null)
         return false;

      // The state parameter of any viewer counts, not only this viewer's.
      while (iter.hasNext()) {
         String param = (String)iter.next();
         if ((param != null) && (param.endsWith("_JsChartViewerState")))
            return true;
      }

      return false;
   }

   /// <summary>
   /// Query if current servlet request is a full update request.
   /// </summary>
   /// <returns>True if it is a full update request. False otherwise.</returns>
   public boolean isFullUpdateRequest()
   {
      return isFullUpdateRequest(request);
   }

   /// <summary>
   /// Gets the ID of the viewer that sent the partial update or streaming request.
   /// </summary>
   /// <param name="request">The servlet request object.</param>
   /// <returns>The sender ID, or null if there is none.</returns>
   public static String getSenderClientId(ServletRequest request)
   {
      if (request == null)
         return null;

      String senderClientId = request.getParameter("cdPartialUpdate");
      // cdPartialUpdate wins when both parameters are present.
      return (senderClientId != null) ? senderClientId : request.getParameter("cdDirectStream");
   }

   /// <summary>
   /// Gets the ID of the viewer that sent the current partial update or streaming request.
   /// </summary>
   /// <returns>The sender ID, or null if there is none.</returns>
   public String getSenderClientId()
   {
      return getSenderClientId(request);
   }

   /// <summary>
   /// Determines if the view port has changed (pan/zoom) by user.
   /// It checks if the viewPortChanged state attribute is set.
   /// </summary>
   /// <returns>Boolean flag.</returns>
   public boolean isViewPortChangedEvent()
   {
      // Check this before rendering. encodeState sets attribute 25 to null, so after renderHTML or
      // partialUpdateChart this returns false. A string value is parsed, and an unparseable one
      // counts as 0.
      if (0 != getDoubleAttribute(25, 0.0))
         return true;
      return false;
   }

   /// <summary>
   /// Performs a lazy instantiation of the attribute map when needed.
   /// </summary>
   /// <returns>The attribute map.</returns>
   private HashMap getAttributeMap()
   {
      // decodeState replaces this map with its own, so the capacity of 40 applies only when a
      // setter runs first.
      if (attributes == null)
         attributes = new HashMap(40);
      return attributes;
   }

   /// <summary>
   /// Performs a lazy instantiation of the custom attribute map when needed.
   /// </summary>
   /// <returns>The custom attribute map.</returns>
   private HashMap getCustomAttributeMap()
   {
      // getCustomAttr also creates the map, so a read leaves an empty map behind.
      if (customAttributes == null)
         customAttributes = new HashMap();
      return customAttributes;
   }

   /// <summary>
   /// Build list of attributes using a StringBuffer. This function is intended to help represent
   /// or serialize attributes for web communication.
   /// </summary>
   /// <param name="buf">The buffer to append to.</param>
   /// <param name="map">The attributes.</param>
   /// <param name="separator">The character placed between attributes.</param>
   private void appendAttributes(StringBuffer buf, HashMap map, char separator)
   {
      // Writes "key*number" or "key**text" entries joined by the separator, skipping null values,
      // e.g. "4*0.25" and "9**Red". HashMap order is not fixed, so entry order varies. Keys must
      // not contain '*' and values must not contain the separator, or decoding splits them
      // differently.
      if ((map == null) || (map.size() == 0))
         return;

      int bufStartPos = buf.length();
      Iterator iter = map.entrySet().iterator();
      while (iter.hasNext()) {
         Map.Entry entry = (Map.Entry)iter.next();
         Object value = entry.getValue();
         if (value != null) {
            buf.append(entry.getKey().toString());
            if (value instanceof Number) {
               buf.append("*");
               double dvalue = ((Number)value).doubleValue();
               // Whole numbers within the long range print without ".0": 3.0 gives "3", while 2.5
               // stays "2.5". NaN and infinities fail the test and print as "NaN" or "Infinity".
               if ((dvalue == Math.floor(dvalue)) && (dvalue <= Long.MAX_VALUE) &&
                       (dvalue >= Long.MIN_VALUE))
                  buf.append((long)dvalue);
               else
                  buf.append(dvalue);
            } else {
               buf.append("**");
               buf.append(value.toString());
            }
            buf.append(separator);
         }
      }
        
      // Drops the trailing separator. If every value was null, nothing was appended and nothing is
      // removed.
      if (buf.length() > bufStartPos)
         buf.deleteCharAt(buf.length() - 1);
   }

   /// <summary>
   /// Parses a string with the format "key*value" or "key**value", where '*' is used for numeric
   /// values, and '**' is used for string values. valueType[0] is set to a Double object for
   /// numeric values (NaN is stored as 0.0), or a String object for string values. Returns the
   /// key, or null if the string has no value.
   /// </summary>
   /// <param name="str">The string to parse.</param>
   /// <param name="valueType">Receives the parsed value.</param>
   /// <returns>The key.</returns>
   private String parseAttribute(String str, Object[] valueType)
   {
      // The first '*' ends the key, so "13*2.5" yields key "13" with 2.5, and "9**Red" yields key
      // "9" with "Red". A token with no '*', or one ending in '*', yields null.
      int i = str.indexOf('*');
        
      if ((i == -1) || (i == str.length() - 1)) {
         valueType[0] = null;
         return null;
      }
      if (str.charAt(i + 1) == '*')
         valueType[0] = (str.length() > i - 2) ? str.substring(i + 2) : "";
      else {
         // A malformed number throws NumberFormatException, which decodeState catches per token.
         double d = Double.parseDouble(str.substring(i + 1));
         valueType[0] = new Double(Double.isNaN(d) ? 0.0 : d);
      }

      return str.substring(0, i);
   }

   /// <summary>
   /// Parses the viewer state string sent by the client.
   /// </summary>
   /// <param name="state">The state string.</param>
   private void decodeState(String state)
   {
      // This replaces rather than merges, so attributes set before decoding are dropped. The
      // custom map keeps its identity and is only emptied.
      attributes = new HashMap();

      // If customAttributes exist, clear them. They will be re-populated from the state string.
      if (customAttributes != null)
         customAttributes.clear();

      if (MathUtil.isEmpty(state))
         return;

      Object[] valueType = new Object[1];
      // StringTokenizer skips empty tokens, so doubled separators are harmless.
      StringTokenizer tokens = new StringTokenizer(state, "\u001e");
      while (tokens.hasMoreTokens()) {
         try {
            // A null key from parseAttribute makes parseInt throw, which skips the token.
            int id = Integer.parseInt(parseAttribute(tokens.nextToken(), valueType));
            if (id == 23) // ignored
               continue;

            // Read here because the custom loop below reuses valueType for its own results.
            Object value = valueType[0];
            if (id == 24) {
               // is the custom attribute, value is a list of custom attributes separated by
               // \u001f characters
               StringTokenizer customAttrTokens = new StringTokenizer(value.toString(), "\u001f");
               while (customAttrTokens.hasMoreTokens()) {
                  // Custom values come back as Double or String, depending on whether they were
                  // sent with one '*' or two.
                  String key = parseAttribute(customAttrTokens.nextToken(), valueType);
                  getCustomAttributeMap().put(key, valueType[0]);
               }
            } else
               attributes.put(new Integer(id), value);
         } catch (Exception e) {
            // The  values from the URL cannot be trusted. Any error just to be ignored.
         }
      }
   }

   /// <summary>
   /// Internal method to encode the state parameters as an encoded string.
   /// </summary>
   /// <returns>The encoded state.</returns>
   private String encodeState()
   {
      // Clear the viewPortChanged flag.
      setStringAttribute(25, null); // viewPortChanged = undefined

      //
      // Inject the plot area position and size from the chart metrics into the state data.
      //
      if ((plotWidth > 0) && (plotHeight > 0)) {
         // Overwrites attributes 0 to 3 with the metrics from setChartMetrics. Attribute 25, set
         // to null above, is skipped by appendAttributes and so is left out of the output.
         setDoubleAttribute(0, plotLeft);
         setDoubleAttribute(1, plotTop);
         setDoubleAttribute(2, plotWidth);
         setDoubleAttribute(3, plotHeight);
      }

      // Base state attributes.
      StringBuffer buf = new StringBuffer(1024);
      appendAttributes(buf, attributes, '\u001e');

      // Custom attributes.
      if ((customAttributes != null) && (customAttributes.size() > 0)) {
         // Delimiter
         if (buf.length() > 0)
            buf.append('\u001e');

         buf.append(24);
         buf.append("**");
         appendAttributes(buf, customAttributes, '\u001f');
      }

      return buf.toString();
   }
    
   /// <summary>
   /// Get an attribute.
   /// </summary>
   /// <param name="id">Enum id for the attribute</param>
   private Object getAttribute(int id)
   {
      if (attributes == null)
         return null;
      return attributes.get(new Integer(id));
   }

   /// <summary>
   /// Get a double attribute.
   /// </summary>
   /// <param name="id">Enum id for the attribute</param>
   /// <param name="defVal">The default value to return if the ChartViewer state does not contain
   /// the specified attribute</param>
   private double getDoubleAttribute(int id, double defVal)
   {
      Object value = getAttribute(id);
      if (value == null)
         return defVal;

      try {
         // Strings are parsed and Doubles unboxed. Any other type, or unparseable text, falls back
         // to defVal.
         return (value instanceof String) ? Double.parseDouble((String)value) : ((Double)value);
      } catch (Exception e) {
         return defVal;
      }
   }

   /// <summary>
   /// Get a string attribute.
   /// </summary>
   /// <param name="id">Enum id for the attribute</param>
   /// <param name="defVal">The default value to return if the ChartViewer state does not contain
   /// the specified attribute</param>
   private String getStringAttribute(int id, String defVal)
   {
      Object value = getAttribute(id);
      return (value == null) ? defVal : value.toString();
   }

   /// <summary>
   /// Set a double attribute.
   /// </summary>
   /// <param name="id">Enum id for the attribute</param>
   /// <param name="value">The value of the attribute</param>
   private void setDoubleAttribute(int id, double value)
   {
      getAttributeMap().put(new Integer(id), new Double(value));
   }

   /// <summary>
   /// Set a string attribute.
   /// </summary>
   /// <param name="id">Enum id for the attribute</param>
   /// <param name="value">The value of the attribute</param>
   private void setStringAttribute(int id, String value)
   {
      getAttributeMap().put(new Integer(id), value);
   }

   /// <summary>
   /// Get the zoom in cursor
   /// </summary>
   public String getZoomInCursor()
   {
      return getStringAttribute(20, null);
   }

   /// <summary>
   /// Set the zoom in cursor
   /// </summary>
   public void setZoomInCursor(String cursor)
   {
      setStringAttribute(20, cursor);
   }
   
   /// <summary>
   /// Get the zoom out cursor
   /// </summary>
   public String getZoomOutCursor()
   {
      return getStringAttribute(21, null);
   }

   /// <summary>
   /// Set the zoom out cursor
   /// </summary>
   public void setZoomOutCursor(String cursor)
   {
      setStringAttribute(21, cursor);
   }

   /// <summary>
   /// Get the cursor used when zooming is not possible.
   /// </summary>
   public String getNoZoomCursor()
   {
      return getStringAttribute(26, null);
   }

   /// <summary>
   /// Set the cursor used when zooming is not possible.
   /// </summary>
   public void setNoZoomCursor(String cursor)
   {
      setStringAttribute(26, cursor);
   }

   /// <summary>
   /// Get the scrolling cursor
   /// </summary>
   public String getScrollCursor()
   {
      return getStringAttribute(22, null);
   }

   /// <summary>
   /// Set the scrolling cursor
   /// </summary>
   public void setScrollCursor(String cursor)
   {
      setStringAttribute(22, cursor);
   }

   /// <summary>
   /// Get the selection box border width. Default is 2.
   /// </summary>
   public int getSelectionBorderWidth()
   {
      // The int getters truncate, so a stored 2.7 reads as 2.
      return (int)getDoubleAttribute(8, 2.0);
   }

   /// <summary>
   /// Set the selection box border width.
   /// </summary>
   public void setSelectionBorderWidth(int value)
   {
      setDoubleAttribute(8, value);
   }

   /// <summary>
   /// Get the selection box border color. Default is 'Black'.
   /// </summary>
   public String getSelectionBorderColor()
   {
      return getStringAttribute(9, "Black");
   }

   /// <summary>
   /// Set the selection box border color.
   /// </summary>
   public void setSelectionBorderColor(String value)
   {
      setStringAttribute(9, value);
   }

   /// <summary>
   /// Get the viewPortLeft. Default is 0.0.
   /// </summary>
   public double getViewPortLeft()
   {
      return getDoubleAttribute(4, 0.0);
   }

   /// <summary>
   /// Set the viewPortLeft.
   /// </summary>
   public void setViewPortLeft(double value)
   {
      setDoubleAttribute(4, value);
   }

   /// <summary>
   /// Get the viewPortTop. Default is 0.0.
   /// </summary>
   public double getViewPortTop()
   {
      return getDoubleAttribute(5, 0.0);
   }

   /// <summary>
   /// Set the viewPortTop.
   /// </summary>
   public void setViewPortTop(double value)
   {
      setDoubleAttribute(5, value);
   }

   /// <summary>
   /// Get the viewPortWidth. Default is 1.0.
   /// </summary>
   public double getViewPortWidth()
   {
      return getDoubleAttribute(6, 1.0);
   }

   /// <summary>
   /// Set the viewPortWidth.
   /// </summary>
   public void setViewPortWidth(double value)
   {
      setDoubleAttribute(6, value);
   }

   /// <summary>
   /// Get the viewPortHeight. Default is 1.0.
   /// </summary>
   public double getViewPortHeight()
   {
      return getDoubleAttribute(7, 1.0);
   }

   /// <summary>
   /// Set the viewPortHeight.
   /// </summary>
   public void setViewPortHeight(double value)
   {
      setDoubleAttribute(7, value);
   }

   /// <summary>
   /// Get the mouseUsage. Default is 0.
   /// </summary>
   public int getMouseUsage()
   {
      return (int)getDoubleAttribute(10, 0.0);
   }

   /// <summary>
   /// Set the mouseUsage.
   /// </summary>
   public void setMouseUsage(int value)
   {
      setDoubleAttribute(10, value);
   }

   /// <summary>
   /// Get the scrollDirection. Default is 0.
   /// </summary>
   public int getScrollDirection()
   {
      return (int)getDoubleAttribute(11, 0.0);
   }

   /// <summary>
   /// Set the scrollDirection.
   /// </summary>
   public void setScrollDirection(int value)
   {
      setDoubleAttribute(11, value);
   }

   /// <summary>
   /// Get the zoomDirection. Default is 0.
   /// </summary>
   public int getZoomDirection()
   {
      return (int)getDoubleAttribute(12, 0.0);
   }

   /// <summary>
   /// Set the zoomDirection.
   /// </summary>
   public void setZoomDirection(int value)
   {
      setDoubleAttribute(12, value);
   }

   /// <summary>
   /// Get the zoomInRatio. Default is 2.0.
   /// </summary>
   public double getZoomInRatio()
   {
      return getDoubleAttribute(13, 2.0);
   }

   /// <summary>
   /// Set the zoomInRatio. Values that are not positive are ignored.
   /// </summary>
   public void setZoomInRatio(double value)
   {
      // NaN also fails this test and is ignored.
      if (value > 0)
         setDoubleAttribute(13, value);
   }

   /// <summary>
   /// Get the zoomOutRatio. Default is 0.5.
   /// </summary>
   public double getZoomOutRatio()
   {
      return getDoubleAttribute(14, 0.5);
   }

   /// <summary>
   /// Set the zoomOutRatio. Values that are not positive are ignored.
   /// </summary>
   public void setZoomOutRatio(double value)
   {
      if (value > 0)
         setDoubleAttribute(14, value);
   }

   /// <summary>
   /// Get the zoomOutWidthLimit (the limit on the maximum zoom out due to width consideration).
   /// Default is 1.0.
   /// </summary>
   public double getZoomOutWidthLimit()
   {
      return getDoubleAttribute(16, 1.0);
   }

   /// <summary>
   /// Set the zoomOutWidthLimit (the limit on the maximum zoom out due to width consideration).
   /// </summary>
   public void setZoomOutWidthLimit(double value)
   {
      setDoubleAttribute(16, value);
   }

   /// <summary>
   /// Get the zoomInWidthLimit (the limit on the maximum zoom in due to width consideration).
   /// Default is 0.01.
   /// </summary>
   public double getZoomInWidthLimit()
   {
      return getDoubleAttribute(15, 0.01);
   }

   /// <summary>
   /// Set the zoomInWidthLimit (the limit on the maximum zoom in due to width consideration).
   /// </summary>
   public void setZoomInWidthLimit(double value)
   {
      setDoubleAttribute(15, value);
   }

   /// <summary>
   /// Get the zoomOutHeightLimit (the limit on the maximum zoom out due to height consideration).
   /// Default is 1.0.
   /// </summary>
   public double getZoomOutHeightLimit()
   {
      return getDoubleAttribute(18, 1.0);
   }

   /// <summary>
   /// Set the zoomOutHeightLimit (the limit on the maximum zoom out due to height consideration).
   /// </summary>
   public void setZoomOutHeightLimit(double value)
   {
      setDoubleAttribute(18, value);
   }

   /// <summary>
   /// Get the zoomInHeightLimit (the limit on the maximum zoom in due to height consideration).
   /// Default is 0.01.
   /// </summary>
   public double getZoomInHeightLimit()
   {
      return getDoubleAttribute(17, 0.01);
   }

   /// <summary>
   /// Set the zoomInHeightLimit (the limit on the maximum zoom in due to height consideration).
   /// </summary>
   public void setZoomInHeightLimit(double value)
   {
      setDoubleAttribute(17, value);
   }

   /// <summary>
   /// Get the minimum drag amount (in pixels) required before a mouse drag is considered a drag.
   /// Default is 5.
   /// </summary>
   public int getMinimumDrag()
   {
      return (int)getDoubleAttribute(19, 5.0);
   }

   /// <summary>
   /// Set the minimum drag amount (in pixels) required before a mouse drag is considered a drag.
   /// </summary>
   public void setMinimumDrag(int value)
   {
      setDoubleAttribute(19, value);
   }

   /// <summary>
   /// Gets the value of a custom state variable. Returns null if the custom state variable does
   /// not exist.
   /// </summary>
   public String getCustomAttr(String id)
   {
      // A numeric custom value decoded from the client is returned as its Double text.
      Object value = getCustomAttributeMap().get(id);
      return (value == null) ? null : value.toString();
   }
   
   /// <summary>
   /// Sets the value of a custom state variable.
   /// </summary>
   public void setCustomAttr(String id, String value)
   {
      getCustomAttributeMap().put(id, value);
   }

   /// <summary>
   /// Sets the value of a custom state variable. Whole numbers are stored without decimals.
   /// </summary>
   public void setCustomAttr(String id, double value)
   {
      // Uses the same whole-number rule as appendAttributes: 3.0 is stored as "3" and 0.1 as
      // "0.1". The value is always stored as a String.
      if ((value == Math.floor(value)) && (value >= Long.MIN_VALUE) && (value <= Long.MAX_VALUE))
         setCustomAttr(id, "" + (long)value);
      else
         setCustomAttr(id, "" + value);
   }
    
   /// <summary>
   /// The actual viewer state is stored in a HashMap.
   /// </summary>
   private HashMap attributes;

   /// <summary>
   /// The custom state attributes is a HashMap.
   /// </summary>
   private HashMap customAttributes;

   /// <summary>
   /// The ID of this WebChartViewer.
   /// </summary>
   private String chartId;

   /// <summary>
   /// The HTTP Servlet Request object.
   /// </summary>
   private HttpServletRequest request;
        
   /// <summary>
   /// The URL of the chart image.
   /// </summary>
   private String imageUrl;

   /// <summary>
   /// The image map of the chart image.
   /// </summary>
   private String imageMap;

   /// <summary>
   /// Store the chart metrics of the chart image displayed.
   /// </summary>
   private String chartMetrics;
    
   // A short-cut for metrics decoding
   private int plotLeft, plotTop, plotWidth, plotHeight;
   private int chartWidth, chartHeight;
}
