<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:ord="urn:orders">
  <xsl:template match="/">
    <ord:order><ord:id><xsl:value-of select="/ord:order/ord:id"/></ord:id><ord:total><xsl:value-of select="/ord:order/ord:total"/></ord:total></ord:order>
  </xsl:template>
</xsl:stylesheet>
