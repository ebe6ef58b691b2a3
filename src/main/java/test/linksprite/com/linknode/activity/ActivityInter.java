/*
 * Splits screen setup into finding views, wiring listeners and loading data.
 */
package test.linksprite.com.linknode.activity;

/**
 * The three steps every screen runs from onCreate, in this order.
 */
public interface ActivityInter {
    void initView();

    void initListener();

    void initData();
}
