<?xml version="1.0" encoding="UTF-8"?>
<!-- News as WML, for the J2ME clients; compiled into a translet. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output doctype-public="-//WAPFORUM//DTD WML 1.1//EN" doctype-system="http://www.wapforum.org/DTD/wml_1.1.xml"/>
  <xsl:template match="/news">
    <wml><card title="{title}">
      <xsl:for-each select="item"><p><xsl:value-of select="."/></p></xsl:for-each>
    </card></wml>
  </xsl:template>
</xsl:stylesheet>
