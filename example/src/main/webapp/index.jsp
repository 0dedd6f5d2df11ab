<%--
  Puts a news document and its document type in the request and forwards to
  the XTF servlet, which picks the transformation by the client's device.
--%><%
  request.setAttribute("xml", "<news><title>XTF news</title><item>Transformations picked by device</item></news>");
  request.setAttribute("docType", "news");
%><jsp:forward page="/xtf"/>
