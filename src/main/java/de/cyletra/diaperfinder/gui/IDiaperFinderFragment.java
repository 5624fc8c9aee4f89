/*
 * Declares the click callbacks that an implementing fragment class must supply, one per button,
 * image, arrow or answer choice, each receiving the clicked View; the interface holds no state and
 * requires no call order.
 */
package de.cyletra.diaperfinder.gui;

import android.view.View;

public interface IDiaperFinderFragment {
    public void onClickNextStep(View v);
    public void onClickInputQuestions(View v);
    public void onClickCheckInput(View v);
    public void onClickShowProductDetails(View v);
    public void onClickProductBackButton(View v);
    public void onClickDrinkingCharacteristicsNextButton(View v);
    public void onClickSolveError(View v);
    public void onClickIgnoreError(View v);
    public void onClickAlotButton(View v);
    public void onClickNormalButton(View v);
    public void onClickBuyProductButton(View v);
    public void onClickAnswer1Button(View v);
    public void onClickAnswer2Button(View v);
    public void onClickAnswer3Button(View v);
    public void onClickPackshotImage(View v);
    public void onPresentationClick(View v);
    public void onNextArrowClick(View v);
    public void onPrevArrowClick(View v);
    public void onInfoClick(View v);

}
