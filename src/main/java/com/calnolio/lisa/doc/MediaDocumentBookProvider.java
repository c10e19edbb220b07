/*
 * Builds one media document for a book by walking a chapter tree. The root chapter's blocks come
 * first. Then each usable child chapter is wrapped in a chapter block named in the given locale
 * and filled recursively. Translatable chapters supply their locale-specific document. The result
 * is built on the first getMediaDocument call and cached, so later chapter changes are not picked
 * up.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.html.Chapter;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.TranslatableChapter;
import com.calnolio.lisa.locale.UILocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_data.Data;

/**
 * Media document provider implementation for a book.
 * Collects recursively media document parts of all usable chapters and sub chapters of a book.
 *
 */
public class MediaDocumentBookProvider implements MediaDocumentProvider {

    private final UILocale locale;
    private final Chapter chapter;
    private final UsableCallback usableCallback;

    private MediaDocument document;

    public MediaDocumentBookProvider(Chapter chapter, UILocale locale) {
        // The default callback treats every child chapter as usable, so the whole tree is
        // included.
        this(chapter, locale, new UsableCallback() {
            @Override
            public boolean isUsable(Chapter chapter) {
                return true;
            }
        });
    }

    public MediaDocumentBookProvider(Chapter chapter, UILocale locale, UsableCallback usableCallback) {
        this.chapter = chapter;
        this.locale = locale;
        this.usableCallback = usableCallback;
    }

    @Override
    public MediaDocument getMediaDocument() {
        // Built once on the first request and reused afterwards.
        if (document == null) {
            document = createBook(chapter, locale);
        }
        return document;
    }

    protected MediaDocument createBook(Chapter chapter, UILocale locale) {
        MediaDocument doc = new MediaDocument();
        // PDF properties come from the root chapter's plain media document, not from the
        // locale-resolved one used for the blocks.
        doc.setPDFProperties(chapter.getMediaDocument().getPDFProperties());

        List<MediaBlock> blocks = collectBlocks(chapter, locale);
        for (MediaBlock block : blocks) {
            doc.addBlock(block);
        }

        return doc;
    }

    protected UsableCallback getUsableCallback() {
        return usableCallback;
    }

    private List<MediaBlock> collectBlocks(Chapter chapter, UILocale locale) {
        List<MediaBlock> blocks = new ArrayList<MediaBlock>();
        MediaDocument mediaDocument = resolveMediaDocument(chapter, locale);
        Collections.addAll(blocks, mediaDocument.getBlockChildren());

        // An unusable child is dropped along with its whole subtree, and the root itself is never
        // checked. Example: root blocks A and B plus a usable child C holding block X give [A, B,
        // ChapterBlock(C)[X]].
        for (Chapter childChapter : chapter.getChapterChildren()) {
            if (usableCallback.isUsable(childChapter)) {
                ChapterBlock chapterBlock = new ChapterBlock((Data) childChapter.getName(locale));
                List<MediaBlock> chapterBlocks = collectBlocks(childChapter, locale);
                for (MediaBlock block : chapterBlocks) {
                    chapterBlock.addBlock(block);
                }
                blocks.add(chapterBlock);
            }
        }

        return blocks;
    }

    private MediaDocument resolveMediaDocument(Chapter chapter, UILocale localeForPrinting) {
        // Translatable chapters return the document for the requested locale; other chapters
        // ignore the locale.
        if (chapter instanceof TranslatableChapter) {
            TranslatableChapter tChapter = (TranslatableChapter) chapter;
            return tChapter.getMediaDocument(localeForPrinting);
        }

        return chapter.getMediaDocument();
    }

    public interface UsableCallback {

        boolean isUsable(Chapter chapter);
    }
}
