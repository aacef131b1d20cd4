package com.belvitor.inputmethod.keyboard.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.board.base.Panel;
import com.belvitor.inputmethod.keyboard.ui.board.base.ToggleablePanel;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.InputRootView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Creates, shows and closes the boards of the input root. One Panel instance per shown board; a
 * SINGLEINSTANCE panel is kept after it closes and reused (onIntent and createView run again for
 * each show), a STANDARD panel is destroyed when it closes. The last shown board is the top of the board stack.
 */
public class BoardManager {
    private static final String TAG = "BoardManager";

    private final Context boardContext;
    private final InputRootView inputRoot;

    /**
     * Boards currently shown, by type.
     */
    private final Map<BoardType, Panel> shownPanels = new EnumMap<>(BoardType.class);
    /**
     * Closed SINGLEINSTANCE panels waiting to be shown again.
     */
    private final Map<BoardType, Panel> cachedPanels = new EnumMap<>(BoardType.class);
    /**
     * The view each panel last created, kept as long as the panel lives.
     */
    private final Map<Panel, View> panelViews = new HashMap<>();
    private final Stack<Panel> boardStack = new Stack<>();

    public BoardManager(Context boardContext, InputRootView inputRoot) {
        this.boardContext = boardContext;
        this.inputRoot = inputRoot;
    }

    public Context getBoardContext() {
        return boardContext;
    }

    public InputRootView getInputRoot() {
        return inputRoot;
    }

    public Stack<Panel> getBoardStack() {
        return boardStack;
    }

    /**
     * The shown panel of that type, else the kept single instance, else null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Panel> T getPanel(BoardType boardType) {
        Panel panel = shownPanels.get(boardType);
        if (panel == null) {
            panel = cachedPanels.get(boardType);
        }
        return (T) panel;
    }

    /**
     * Shows the board on top of the others. The panel gets the intent before its view is created,
     * and onShow once its view is attached (the more-suggestions boards fill their lists only
     * while shown). The board below is paused.
     */
    public void showBoard(BoardType boardType, Intent intent) {
        Panel panel = shownPanels.get(boardType);
        if (panel != null) {
            // Already shown: it is closed and shown again on top with the new intent.
            close(boardType, false);
        }

        panel = cachedPanels.remove(boardType);
        if (panel == null) {
            panel = createPanel(boardType);
            if (panel == null) {
                return;
            }
        }

        if (!boardStack.isEmpty()) {
            boardStack.peek().onPause();
        }

        panel.onIntent(intent);
        ViewGroup container = getContainer(boardType);
        // Every show builds the view again after onIntent: panels such as BoardMenuPanel and
        // ThemePanel make a new presenter in onIntent, which only createView gives a view.
        View view = panel.createView(container);
        panelViews.put(panel, view);
        // Panels that do not assign their view themselves are read through it by others
        // (the Chinese popups size themselves on the input board's view).
        if (panel.view == null) {
            panel.view = view;
        }

        shownPanels.put(boardType, panel);
        boardStack.push(panel);

        if (view != null && container != null && view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() != null) {
                container.addView(view);
            } else {
                container.addView(view, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        showPanel(panel, false);
        // The emoji and GIF panels take their reused view off its parent in onShow: it goes back.
        if (view != null && container != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    /**
     * Closes the board at once.
     */
    public void closeBoard(BoardType boardType) {
        close(boardType, false);
    }

    /**
     * Called as KeyboardUiHelper.setBoardVisibility(type, flag): every caller uses it to take the
     * board away (close button, back key, outside touch and swipe dismiss pass true, the end of an
     * already finished swipe-out passes false), so the flag says whether the board animates out.
     */
    public void setBoardVisible(BoardType boardType, boolean animated) {
        close(boardType, animated);
    }

    /**
     * Drops the kept single instance of that type, so the next show builds a new panel. A shown
     * panel stays until it closes and is then destroyed.
     */
    public void removeModuleCache(BoardType boardType) {
        Panel panel = cachedPanels.remove(boardType);
        if (panel != null) {
            destroyPanel(panel);
        }
    }

    /**
     * Offers the back key to the top board, the typing board excepted.
     */
    public boolean onBackPressed() {
        if (boardStack.isEmpty()) {
            return false;
        }
        Panel top = boardStack.peek();
        if (top == shownPanels.get(BoardType.BOARD_INPUT)) {
            return false;
        }
        return top.onBackPressed();
    }

    public void onPause() {
        for (Panel panel : new ArrayList<>(boardStack)) {
            panel.onPause();
        }
    }

    public void onResume() {
        for (Panel panel : new ArrayList<>(boardStack)) {
            panel.onResume();
        }
    }

    /**
     * Closes every board but the typing board.
     */
    public void closeAllBoards() {
        List<BoardType> types = new ArrayList<>(shownPanels.keySet());
        for (BoardType type : types) {
            if (type != BoardType.BOARD_INPUT) {
                close(type, false);
            }
        }
    }

    /**
     * Closes and destroys every panel; the manager is not used afterwards.
     */
    public void destroy() {
        List<BoardType> types = new ArrayList<>(shownPanels.keySet());
        for (BoardType type : types) {
            close(type, false);
        }
        for (Panel panel : new ArrayList<>(cachedPanels.values())) {
            destroyPanel(panel);
        }
        cachedPanels.clear();
        boardStack.clear();
    }

    private void close(BoardType boardType, boolean animated) {
        final Panel panel = shownPanels.remove(boardType);
        if (panel == null) {
            return;
        }
        boolean wasTop = !boardStack.isEmpty() && boardStack.peek() == panel;
        boardStack.remove(panel);

        hidePanel(panel, animated);

        final View view = panelViews.get(panel);
        if (view != null) {
            Animation animation = view.getAnimation();
            if (animated && animation != null) {
                // The view leaves its container once the hide animation has played.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!shownPanels.containsValue(panel)) {
                            detach(panel, view);
                        }
                    }
                }, animation.getDuration());
            } else {
                detach(panel, view);
            }
        }

        if (panel.getInstanceMode() == Panel.InstanceMode.SINGLEINSTANCE) {
            cachedPanels.put(boardType, panel);
        } else {
            destroyPanel(panel);
        }

        if (wasTop && !boardStack.isEmpty()) {
            boardStack.peek().onResume();
        }
    }

    private void detach(Panel panel, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            panel.onDetach();
        }
    }

    private void destroyPanel(Panel panel) {
        panelViews.remove(panel);
        try {
            panel.onDestroy();
        } catch (Exception e) {
            Log.e(TAG, "panel " + panel, e);
        }
    }

    private void showPanel(Panel panel, boolean animated) {
        if (panel instanceof ToggleablePanel) {
            ((ToggleablePanel) panel).onShowAnimated(animated);
        } else {
            panel.onShow();
        }
    }

    private void hidePanel(Panel panel, boolean animated) {
        if (panel instanceof ToggleablePanel) {
            ((ToggleablePanel) panel).onHideAnimated(animated);
        } else {
            panel.onHide();
        }
    }

    private Panel createPanel(BoardType boardType) {
        try {
            return boardType.getPanelClass().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + boardType, e);
            return null;
        }
    }

    private ViewGroup getContainer(BoardType boardType) {
        if (inputRoot == null) {
            return null;
        }
        switch (boardType.getPlacement()) {
            case EXTRA:
                return inputRoot.getExtraContainer();
            case POPUP:
            case FLOAT:
                return inputRoot.getPopContainer();
            case BOARD:
            default:
                return inputRoot.getKeyboardContainer();
        }
    }
}
