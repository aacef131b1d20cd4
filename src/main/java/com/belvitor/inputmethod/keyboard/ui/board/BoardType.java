package com.belvitor.inputmethod.keyboard.ui.board;

import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.calc.CalcEntry;
import com.belvitor.inputmethod.keyboard.ui.panel.BoardMenuPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.ChooseLanguagePanel;
import com.belvitor.inputmethod.keyboard.ui.panel.FunContainerPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.GifPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.MoreSuggestionsPanel2;
import com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel;
import com.belvitor.inputmethod.keyboard.ui.panel.ThemePanel;
import com.belvitor.inputmethod.keyboard.ui.panel.ToolbarPanel;
import com.belvitor.inputmethod.keyboard.ui.themedetail.ThemeDetailView;
import com.belvitor.inputmethod.keyboard.ui.upgradehint.UpgradeHintView;

/**
 * The boards BoardManager can show. Each names the Panel class it is built from and the container
 * of the input root it goes into: BOARD is keyboard_container, EXTRA is extra_container, POPUP and
 * FLOAT are pop_container.
 */
public enum BoardType {

    /**
     * The typing board: strip plus keys.
     */
    BOARD_INPUT(PopupPanel.class, Panel.PanelPlacement.BOARD),

    BOARD_EMOJI(FunContainerPanel.class, Panel.PanelPlacement.BOARD),

    BOARD_GIF(GifPanel.class, Panel.PanelPlacement.BOARD),

    BOARD_MENU(BoardMenuPanel.class, Panel.PanelPlacement.BOARD),

    BOARD_TOOLBAR_ITEM(ToolbarPanel.class, Panel.PanelPlacement.BOARD),

    BOARD_THEME(ThemePanel.class, Panel.PanelPlacement.BOARD),

    BOARD_MORE_SUGGESTION(MoreSuggestionsPanel.class, Panel.PanelPlacement.BOARD),

    /**
     * A strip-high bar that places itself over the top of the keyboard (CalcEntry.onShow).
     */
    BOARD_INTELLIGENT_CALC(CalcEntry.class, Panel.PanelPlacement.EXTRA),

    BOARD_PASTE_EXTRACTED(MoreSuggestionsPanel2.class, Panel.PanelPlacement.BOARD),

    BOARD_CHOOSE_LANGUAGE(ChooseLanguagePanel.class, Panel.PanelPlacement.BOARD),

    EXTRA_UPDATE(UpgradeHintView.class, Panel.PanelPlacement.EXTRA),

    POP_THEME_DETAIL(ThemeDetailView.class, Panel.PanelPlacement.POPUP);

    private final Class<? extends Panel> panelClass;
    private final Panel.PanelPlacement placement;

    BoardType(Class<? extends Panel> panelClass, Panel.PanelPlacement placement) {
        this.panelClass = panelClass;
        this.placement = placement;
    }

    public Class<? extends Panel> getPanelClass() {
        return panelClass;
    }

    public Panel.PanelPlacement getPlacement() {
        return placement;
    }
}
