package com.calnolio.lisa.doc.html;

public class TextContent extends MediaContent {
}
