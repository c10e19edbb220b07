package com.calnolio.lisa.doc.html;

class MediaDocumentPartFactory {
}
