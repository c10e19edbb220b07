/*
 * Decides, per page index, whether the page area, the header and the footer use their swapped
 * arrangement. NORMAL never swaps; SWAP_ON_ODD_PAGES swaps page and footer on even indices and the
 * header on odd ones, so header and footer always alternate opposite each other.
 */
package com.calnolio.lisa.util.print;

public enum PageLayout {

    NORMAL {
        @Override
        public boolean isSwapPageLayout(int pageIndex) {
            return false;
        }

        @Override
        public boolean isSwapHeaderLayout(int pageIndex) {
            return false;
        }

        @Override
        public boolean isSwapFooterLayout(int pageIndex) {
            return false;
        }
    },
    SWAP_ON_ODD_PAGES {
        @Override
        public boolean isSwapPageLayout(int pageIndex) {
            return pageIndex % 2 == 0;
        }

        @Override
        public boolean isSwapHeaderLayout(int pageIndex) {
            return pageIndex % 2 != 0;
        }

        @Override
        public boolean isSwapFooterLayout(int pageIndex) {
            return pageIndex % 2 == 0;
        }
    };

    public abstract boolean isSwapPageLayout(int pageIndex);
    public abstract boolean isSwapHeaderLayout(int pageIndex);
    public abstract boolean isSwapFooterLayout(int pageIndex);
}
