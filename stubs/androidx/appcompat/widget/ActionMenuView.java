// Stand-in for appcompat's ActionMenuView (an AAR no registry here serves as a jar): mPresenter
// is its overflow presenter.
package androidx.appcompat.widget;

import app.widget.OverflowPresenter;

public class ActionMenuView {
    public OverflowPresenter mPresenter;
}
