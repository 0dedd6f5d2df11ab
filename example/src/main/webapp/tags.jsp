<%@ page contentType="text/plain" %><%@ taglib uri="/xtf" prefix="xtf" %><%--
  Classifies the client with <xtf:clientClassification>, then runs the
  transformation of its device on a news document with <xtf:transform>.
--%><xtf:clientClassification
      userAgent='<%= request.getHeader("User-Agent") %>'
      userAgentURL='<%= application.getRealPath("/WEB-INF/xtf/client.xml") %>'
      accept='<%= request.getHeader("Accept") %>'
      acceptURL='<%= application.getRealPath("/WEB-INF/xtf/client.xml") %>'
      deviceNameVarName="deviceName"/><xtf:transform
      transformationName='<%= deviceName %>'
      transformationXMLFile='<%= application.getRealPath("/WEB-INF/xtf/xtf.xml") %>'
      type="news"
      inputXML="<news><title>XTF news</title><item>Tags at work</item></news>"
      outputContentVarName="output"/>device: <%= deviceName %>
output: <%= output %>
