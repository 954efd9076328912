/*
 * Runs the go-premium panel: it slides in from the top, shows a styled description and an
 * explanation, and lists the payment methods of the first GoPremiumStoreItem through a
 * PaymentMethodChooser. Choosing Google Play replaces the content with one row per player product,
 * each with a per-month or per-week price and a savings badge measured against the best-value
 * reward. The purchase button passes the selected reward to the award presenter. Any other method
 * goes straight to the store item and sets purchaseDone, which makes the next onResume close the
 * panel. The fragment listens to the store items and closes itself when one of them changes, if it
 * is still the current panel.
 */
package com.obroria.jelly.premium;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.offerwall.Offerwall;
import com.obroria.jelly.offerwall.OfferwallHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.panel.PanelSide;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.AwardHost;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.StoreItemListener;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.payment.PaymentMethodChooser;
import com.obroria.jelly.payment.PaymentMethodListener;
import com.obroria.jelly.payment2.GooglePlayPaymentMethod;
import com.obroria.jelly.telcel.TelcelPaymentMethod;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.blur.BlurFragment;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.AlertListener;
import com.obroria.jelly.util.typeface.CustomTypefaceSpan;
import com.obroria.jelly.util.typeface.FontFamily;
import com.obroria.jelly.util.typeface.TypefaceCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a StoreItemListener on the go-premium item and on the reward the user buys, so
 * that onStoreItemChanged can close the panel.
 */
public class GoPremiumFragment extends BlurFragment implements StoreItemListener {

    /** This is the product that the user selected before. */
    PremiumReward selectedProduct;
    /** IAB products formatter. */
    private DecimalFormat priceFormat = new DecimalFormat("#.00");
    /** Determines if the go premium screen should go directly to IAB payment. */
    private boolean goToPremium = false;
    /** This is the in-app billing (IAB) product to go premium, if exists. */
    private GooglePlayPaymentMethod iabProduct = null;
    /** Determines if a purchase has been completed after showing this fragment. */
    boolean purchaseDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.go_premium, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppServices.getBootstrapper().trackScreen("gopremium");
        AppServices.getBootstrapper().sendEventHit("gopremium", "detail", AppServices.getBootstrapper().buildEvent("gopremium", "player", null, null, null, 1, 0d));

        // push the panel off the screen
        View content = getActivity().findViewById(android.R.id.content);
        // Moves the panel up by the full measured height of the content area so it starts out of
        // sight. showPanel later animates translationY back to 0.
        view.findViewById(R.id.panel_container).setTranslationY(-content.getMeasuredHeight());
        // panel comes from BlurFragment; Top matches the vertical slide used by showPanel and
        // hidePanel.
        panel.setSide(PanelSide.Top);

        // read arguments, if any
        Bundle args = getArguments();
        if (args != null) {
            // When true, onResume skips the method chooser and opens the Google Play product list,
            // provided setupPaymentMethods found a Google Play method.
            goToPremium = args.getBoolean("go_to_premium_fragment", false);
        }

        // description
        TextView description = (TextView) view.findViewById(R.id.go_premium_description_textview);
        String a = getString(R.string.player_description_a);
        String b1 = getString(R.string.player_description_b_pre);
        String b2 = getString(R.string.player_description_b_post);
        String c1 = getString(R.string.player_description_c_pre);
        String c2 = getString(R.string.player_description_c_post);
        String d1 = getString(R.string.player_description_d_pre);
        String d2 = getString(R.string.player_description_d_post);
        String e1 = getString(R.string.player_description_e_pre);
        String e2 = getString(R.string.player_description_e_post, getResources().getInteger(R.integer.credits_per_week));
        // Span offsets are running sums of the piece lengths. For example, if a has 10 chars and
        // b1 has 5, the first span covers 10 to 15. Only the "pre" pieces b1, c1, d1 and e1 get
        // the blue colour and underline. Each span needs its own new span object, so the factory
        // is called once per setSpan.
        Spannable desc = new SpannableString(a + b1 + b2 + c1 + c2 + d1 + d2 + e1 + e2);
        // blue color
        desc.setSpan(createBlueSpan(), a.length(), a.length() + b1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // underline
        desc.setSpan(createUnderlineSpan(), a.length(), a.length() + b1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // blue color
        desc.setSpan(createBlueSpan(), (a + b1 + b2).length(), (a + b1 + b2).length() + c1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // underline
        desc.setSpan(createUnderlineSpan(), (a + b1 + b2).length(), (a + b1 + b2).length() + c1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // blue color
        desc.setSpan(createBlueSpan(), (a + b1 + b2 + c1 + c2).length(), (a + b1 + b2 + c1 + c2).length() + d1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // underline
        desc.setSpan(createUnderlineSpan(), (a + b1 + b2 + c1 + c2).length(), (a + b1 + b2 + c1 + c2).length() + d1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // blue color
        desc.setSpan(createBlueSpan(), (a + b1 + b2 + c1 + c2 + d1 + d2).length(), (a + b1 + b2 + c1 + c2 + d1 + d2).length() + e1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // underline
        desc.setSpan(createUnderlineSpan(), (a + b1 + b2 + c1 + c2 + d1 + d2).length(), (a + b1 + b2 + c1 + c2 + d1 + d2).length() + e1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(desc);

        // player answer explanation logic
        if (getArguments() != null

                && getArguments().getBoolean("show_explanation", true)) {

            // With arguments present and no "show_explanation" key, the default of true applies. A
            // null Bundle skips this branch and falls through to the server-premium check.
            setExplanation(view, View.VISIBLE, R.string.player_explanation);
        } else if (User.getInstance() != null && User.getInstance().isServerPremium()) {
            setExplanation(view, View.VISIBLE, R.string.store_premium_promo_payment);
        } else {
            // Hidden, but the text is still set so the view has content if it is made visible
            // later.
            setExplanation(view, View.GONE, R.string.store_premium_promo);
        }


        // get payment methods for the item
        setupPaymentMethods((ViewGroup) view.findViewById(R.id.go_premium_payment_methods_container));


    }

    /**
     * Does nothing when the given view has no player_explanation TextView, so it can be called on
     * layouts that lack it. message is a string resource id.
     */
    private void setExplanation(View view, int mode, int message) {
        TextView memberExplanation = (TextView) view.findViewById(R.id.player_explanation);

        if(memberExplanation != null) {
            memberExplanation.setVisibility(mode);
            memberExplanation.setText(message);
        }
    }

    private ForegroundColorSpan createBlueSpan() {
        // Needs the fragment attached, because getActivity() is dereferenced directly.
        return new ForegroundColorSpan(getActivity().getResources().getColor(R.color.jelly_blue));
    }

    private UnderlineSpan createUnderlineSpan() {
        return new UnderlineSpan();
    }

    private CustomTypefaceSpan createBoldSpan() {
        // Used only for the duration label at the start of each Google Play product title.
        return TypefaceCache.getTypefaceSpan(getActivity(), FontFamily.HelveticaLTBold);
    }

    @Override
    public void onResume() {
        super.onResume();

        // if a purchase was done earlier, then close
        if (purchaseDone) {
            // purchaseDone is set when a non-Google-Play method is chosen. Coming back to this
            // fragment after that flow closes the panel instead of showing the chooser again.
            closePanel();

        } else if (goToPremium && iabProduct != null) {
            goToPremium = false; // set to false, after resuming, we don't need to do this again
            // show iab products
            MainJellyActivity.paymentInProgress = true;
            // Marks a payment as in progress, the same way the chooser callback does before
            // opening the product list.
            showIabProducts(iabProduct);
        }
    }

    /**
     * Picks the first GoPremiumStoreItem from the products. With no such item, the chooser gets an
     * empty list and a null item, and selections only reach the null-method error path.
     */
    private void setupPaymentMethods(ViewGroup parent) {

        boolean containsTelcel = false;

        GoPremiumStoreItem item = null;
        List<StoreItem> storeItems = AppServices.getSocialHub().getProducts();
        for (StoreItem storeItem : storeItems) {
            if (storeItem instanceof GoPremiumStoreItem) {
                item = (GoPremiumStoreItem) storeItem;
                break;
            }
        }
        if (item != null) {
            item.addListener(this);
        }
        // Reset here. It is set back to true only when a method is chosen or the IAB shortcut
        // runs.
        MainJellyActivity.paymentInProgress = false;
        // get the payment methods
        List<PaymentMethod> methods = item != null ? item.getAvailablePaymentMethods() : new ArrayList<PaymentMethod>();
        for (PaymentMethod method : methods) {
            if (method instanceof TelcelPaymentMethod) {
                containsTelcel = true;
            }
            if (method instanceof GooglePlayPaymentMethod) {
                this.iabProduct = (GooglePlayPaymentMethod) method;
            }
        }
        // add the Telcel payment method if there's only one other payment method available
        if (methods.size() < 2 && getResources().getBoolean(R.bool.is_subscription_required) && PaymentMethodBase.getCarrierFetcher().getCarrierName().equalsIgnoreCase("telcel")) {
            if (containsTelcel == false) {
                List<PaymentMethod> methods2 = AppServices.getSocialHub().getPlugins();
                for (PaymentMethod method : methods2) {
                    if (method instanceof TelcelPaymentMethod) {
                        methods.add(method);
                    }
                }
            }

        }

        // and show the payment methods
        final GoPremiumStoreItem item2 = item;
        // item2 is a final copy of item so the anonymous listener can read it.
        new PaymentMethodChooser(parent, item != null ? methods : new ArrayList<PaymentMethod>(), item, new PaymentMethodListener() {
            @Override
            public void onMethodSelected(PaymentMethod method) {

                // Set before checking the method, so it is true even on the error path.
                MainJellyActivity.paymentInProgress = true;
                if (method == null) {
                    // A null method shows the transaction-error alert.
                    showTransactionError();
                } else if (item2 != null) {
                    // A Google Play choice does not buy yet. It opens the product list, and the
                    // purchase button there starts the buy.
                    if (method instanceof GooglePlayPaymentMethod) {
                        // show IAB products
                        showIabProducts((GooglePlayPaymentMethod) method);

                    } else {
                        // tell the item that a method has been selected, a visual effect will appear
                        item2.setController(((AwardHost) getActivity()).getAwardPresenter());
                        // The host activity must implement AwardHost, or the cast throws.
                        // purchaseDone is set right after the call, so the next onResume closes
                        // this panel.
                        item2.onMethodSelected(method);
                        purchaseDone = true;
                    }
                }
            }
        });
    }

    /**
     * Does nothing once the fragment's view is gone. Otherwise it clears the method buttons and
     * swaps the whole content container for the Google Play product layout.
     */
    private void showIabProducts(final GooglePlayPaymentMethod method) {

        // hide other stuff
        View fragment = getView();
        if (fragment != null) {
            ((ViewGroup) fragment.findViewById(R.id.go_premium_payment_methods_container)).removeAllViews();

            ViewGroup root = (ViewGroup) fragment.findViewById(R.id.go_premium_content_container);
            View products = LayoutInflater.from(getActivity()).inflate(R.layout.go_premium_gplay_iab_products, root, false);
            root.removeAllViews();
            root.addView(products);

            // Each PremiumReward gets the chosen Google Play method as its controller before any
            // row is bound.
            for (StoreItem item : AppServices.getSocialHub().getPlayerProducts()) {
                if (item instanceof PremiumReward) {
                    ((PremiumReward) item).setController(method);
                }
            }

            ViewGroup container = (ViewGroup) root.findViewById(R.id.go_premium_gplay_iab_products_container);
            // get all the rewards
            int count = AppServices.getSocialHub().getPlayerProducts().size();
            final View[] views = new View[count];
            final List<StoreItem> rewards = AppServices.getSocialHub().getPlayerProducts();
            boolean foundSelected = false;
            // Entries that are not PremiumReward still get an inflated row, but bindProductView
            // leaves that row without a listener or text.
            for (int i = 0; i < count; i++) {
                views[i] = LayoutInflater.from(getActivity()).inflate(R.layout.go_premium_gplay_iab_product, container, false);
                container.addView(views[i]);
                bindProductView(views, i, rewards, method);
            }
            // preselect the 12 months product, or the first one
            for (int i = 0; i < count; i++) {
                // performClick runs the row listener from bindProductView, which sets
                // selectedProduct and marks the row. The purchase button depends on that having
                // happened.
                if (AppServices.getSocialHub().getPlayerProducts().get(i).getProductKey().equalsIgnoreCase("com.obroria.jelly.player.12months")) {
                    foundSelected = true;
                    views[i].performClick();
                    break;
                }
            }
            // Falls back to the first row when no 12-month key is listed. An empty product list
            // leaves nothing selected.
            if (!foundSelected && views.length > 0) views[0].performClick();

            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // proceed first to whatever product we need to buy
                    selectedProduct.setController(((AwardHost) getActivity()).getAwardPresenter());
                    // onMethodSelected is called before addListener, and the presenter is taken
                    // from the host activity at click time.
                    selectedProduct.onMethodSelected(method);


                    // and listen for the purchase result
                    selectedProduct.addListener(GoPremiumFragment.this);

                }
            };

            // set the click listener of the purchase button
            View button = fragment.findViewById(R.id.go_premium_gplay_iab_products_purchase_button);
            button.setOnClickListener(listener);

            // show explanation if needed
            ImageView im = (ImageView) fragment.findViewById(R.id.store_item_promo);
            // Server-premium users see the promo image and the promo-payment explanation. Everyone
            // else has both hidden.
            if (User.getInstance() != null && User.getInstance().isServerPremium()) {
                if (im != null) {
                    im.setVisibility(View.VISIBLE);
                }

                setExplanation(fragment, View.VISIBLE, R.string.store_premium_promo_payment);
            } else {
                if (im != null) {
                    im.setVisibility(View.GONE);
                }
                setExplanation(fragment, View.GONE, R.string.store_premium_promo_payment);
            }
        }
    }

    /**
     * Binds row i only when rewards[i] is a PremiumReward. The click handler captures views and i
     * so selecting one row can update every row.
     */
    private void bindProductView(final View[] views, final int i, List<StoreItem> rewards, final GooglePlayPaymentMethod method) {

        if (rewards.get(i) instanceof PremiumReward) {
            final PremiumReward reward = (PremiumReward) rewards.get(i);

            // analytics
            AppServices.getBootstrapper().sendScreenHit(("player"), AppServices.getBootstrapper().buildEventFromText(reward.getProductKey(), reward.getProductId(), null, null, null, i, method.getPrice(reward.getProductKey())));

            // listen to it
            views[i].setOnClickListener(new View.OnClickListener() {
                // A click records the reward for the purchase button, updates the radio state of
                // all rows, and sends an "add" analytics event.
                @Override
                public void onClick(View v) {
                    // set iab product to buy
                    selectedProduct = reward;
                    // mark it as selected
                    selectProductView(views, i);

                    // analytics
                    AppServices.getBootstrapper().sendEventHitWithLabel("player", "add", "GooglePlayPaymentMethod", AppServices.getBootstrapper().buildEventFromText(reward.getProductKey(), reward.getProductId(), null, null, null, i, method.getPrice(reward.getProductKey())));
                }
            });

            // sink the radio button
            views[i].findViewById(R.id.go_premium_gplay_iab_product_radiobutton).setClickable(false);
            // get the views
            TextView title = (TextView) views[i].findViewById(R.id.go_premium_gplay_iab_product_title);
            TextView subtitle = (TextView) views[i].findViewById(R.id.go_premium_gplay_iab_product_subtitle);

            // set them
            title.setText(buildProductTitle(rewards.get(i), method));
            subtitle.setText(buildProductSubtitle(rewards.get(i), method));

            // set the savings icon
            ImageView savings_icon = (ImageView) views[i].findViewById(R.id.go_premium_gplay_iab_product_savings_imageview);
            // The best-value reward is found again for each row. For server-premium users the
            // multiplier is 2.0, otherwise 1.0.
            PremiumReward biggest = (PremiumReward) findBestValueItem(rewards, User.getInstance() != null && User.getInstance().isServerPremium() ? 2.0f : 1.0f);
            // Returns 0 for the best-value row or for savings under 15 percent. Any old image is
            // cleared in that case.
            int res = savingsIconRes(reward, biggest);
            if (res != 0) {
                savings_icon.setImageResource(res);

            } else {
                savings_icon.setImageDrawable(null);
            }
        }
    }

    /**
     * Builds "<duration> for <unit price>/<unit>" with the duration in bold. For example, a
     * "...12months" key priced at 23,990,000 micros gives 23.99 / 12 = 1.999..., which "#.00"
     * formats as "2.00". The currency code goes before the number when the store price string
     * starts with it, and after it otherwise.
     */
    private Spannable buildProductTitle(StoreItem item, GooglePlayPaymentMethod method) {

        String productKey = item.getProductKey();

        String[] terms = productKey.split("\\.");
        String productSuffix = terms[terms.length - 1];

        String nmonths = "";

        String priceCurrencyCode = method.getPriceCurrencyCode(productKey);
        long priceAmountMicros = method.getPriceAmountMicros(productKey);
        // Compares the formatted price string with the currency code only to decide whether the
        // code goes before or after the number.
        boolean prefixed = method.getPrice(productKey).startsWith(priceCurrencyCode);
        boolean postfixed = !prefixed;

        // Keys are checked for "month" before "week". A key with neither keeps its raw text, and
        // the unit-price part stays empty.
        if (productKey.contains("month")) {
            int nmonthsparsed = 0;
            if (productKey.contains("months")) {
                try {
                    nmonthsparsed = GooglePlayPaymentMethod.getMonthsFromDuration(productKey);
                    // If the month count cannot be parsed, productKey keeps the raw key and
                    // nmonthsparsed stays 0, so no unit price is added.
                    productKey = getString(R.string.n_months, nmonthsparsed);
                } catch (Exception e) {
                }
            } else {
                productKey = getString(R.string.one_month);
                nmonthsparsed = 1;
            }

            if (nmonthsparsed > 0) {

                nmonths = (prefixed ? priceCurrencyCode : "")
                        + priceFormat.format(((double) priceAmountMicros / 1000000d) / nmonthsparsed)
                        + (postfixed ? priceCurrencyCode : "") + "/" + getString(R.string.month);
            }
        } else if (productKey.contains("week")) {
            int nweeksparsed = 0;
            if (productKey.contains("weeks")) {
                try {
                    // Takes the digits in front of the first "w" of the last key segment: "4weeks"
                    // gives "4". The label is set before parsing, so if parsing fails the
                    // localized label stays and the week count stays 0.
                    productKey = getString(R.string.n_weeks, productSuffix.substring(0, productSuffix.indexOf("w")));
                    nweeksparsed = Integer.parseInt(productSuffix.substring(0, productSuffix.indexOf("w")));
                } catch (Exception e) {
                }
            } else {
                productKey = getString(R.string.one_week);
                nweeksparsed = 1;
            }
            if (nweeksparsed > 0) {
                nmonths = (prefixed ? priceCurrencyCode : "")
                        + priceFormat.format(((double) priceAmountMicros / 1000000d) / nweeksparsed)
                        + (postfixed ? priceCurrencyCode : "") + "/" + getString(R.string.week);
            }
        }
        String desc = productKey + " " + getString(R.string.for_) + " " + nmonths;
        Spannable title = new SpannableString(desc);

        // productKey now holds the localized duration label, so the bold span covers just that
        // label.
        title.setSpan(createBoldSpan(), 0, productKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return title;
    }



    /**
     * Returns the localized "total" text filled with the full store price string.
     */
    private String buildProductSubtitle(StoreItem item, GooglePlayPaymentMethod method) {
        String description = getString(R.string.total, method.getPrice(item.getProductKey()));
        return description;
    }

    /**
     * savings = 100 * (best - mine) / best. For example, a best fraction of 0.5 and a fraction of
     * 0.2 give 60, which picks save60 because 60 >= 55. Thresholds are checked from the top down,
     * and under 15 percent gives no icon. An exactly equal fraction, a larger fraction, or a null
     * best also gives 0.
     */
    private int savingsIconRes(PremiumReward me, PremiumReward biggest) {

        if (biggest != null) {
            if (me.getFraction() == biggest.getFraction()) {
                // I'm the biggest item, no icons added
                return 0;
            }

            double myFraction = me.getFraction();
            double fraction = biggest.getFraction();

            if (!(fraction < myFraction)) {
                double savings = 100 * (fraction - myFraction) / fraction;

                if (savings >= 71) return R.drawable.save80;
                if (savings >= 66) return R.drawable.save70;
                if (savings >= 61) return R.drawable.save65;
                if (savings >= 55) return R.drawable.save60;
                if (savings >= 45) return R.drawable.save50;
                if (savings >= 30) return R.drawable.save34;
                if (savings >= 15) return R.drawable.save20;
            }
        }

        return 0;
    }

    /**
     * Returns null when the list holds no PremiumReward. For multiplier 1 with fractions 0.3, 0.5
     * and 0.4, it returns the 0.5 entry, and ties keep the earlier one. The fraction is scaled on
     * the object returned by copy(), not on the list entry.
     */
    private StoreItem findBestValueItem(List<StoreItem> items, float multiplier) {

        double maxFraction = -1;
        PremiumReward ret = null;
        for (StoreItem item : items) {
            if (item instanceof PremiumReward) {
                PremiumReward premiumReward = (PremiumReward) item;

                if (premiumReward.getFraction() * multiplier > maxFraction) {
                    ret = premiumReward.copy();
                    ret.fraction *= multiplier;
                    maxFraction = ret.getFraction() * multiplier;
                }
            }
        }
        return ret;
    }


    /**
     * Exactly one row ends up selected and checked. Savings badges on other rows are INVISIBLE
     * rather than GONE, so the row layout does not shift.
     */
    private void selectProductView(View[] views, int currIndex) {
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(i == currIndex);

            RadioButton radioButton = (RadioButton) views[i].findViewById(R.id.go_premium_gplay_iab_product_radiobutton);
            radioButton.setChecked(i == currIndex);

            // show savings only with the selected
            views[i].findViewById(R.id.go_premium_gplay_iab_product_savings_imageview).setVisibility(i == currIndex ? View.VISIBLE : View.INVISIBLE);
        }
    }

    final void showTransactionError() {
        // Shown only when the host is a PanelHost. The alert reads its title and body from
        // string-id arguments.
        if (getActivity() instanceof PanelHost) {
            AlertFragment alert = new AlertFragment();
            Bundle args = new Bundle();
            args.putInt("title_id", R.string.transaction_error_alert_title);
            args.putInt("body_id", R.string.transaction_error_alert_body);
            alert.setArguments(args);
            ((PanelHost) getActivity()).getPanelManager().show(alert);
        }
    }

    /**
     * Returns the hide animation length in ms, or 0 when the view is already gone. The action bar
     * is shown again first.
     */
    @Override
    protected int hidePanel() {

        // show the action bar again (its drawer button) on the screen below
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // The activity is stored before posting, so the delayed runnable does not call
        // getActivity() later.
        final FragmentActivity activity = getActivity();

        Bundle args = getArguments();
        // The offerwall prompt appears only if the caller asked for it, the host can run an
        // offerwall, and no purchase was made here.
        if (args != null
                && args.getBoolean("show_offerwall_when_closed", false)
                && activity instanceof OfferwallHost
                && !purchaseDone) {

            // Posted with the same 300 ms as the slide-out.
            AppServices.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertFragment alert = new AlertFragment();
                    Bundle args = new Bundle();
                    args.putInt("title_id", R.string.supersonic_offerwall_query_title);
                    args.putInt("body_id", R.string.supersonic_offerwall_query_body);
                    args.putInt("accept_id", R.string.free);
                    args.putInt("dismiss_id", R.string.no);
                    alert.setArguments(args);
                    alert.setListener(new AlertListener() {
                        @Override
                        public void onButtonClicked(int which) {
                            // Only button index 1 starts the offerwall for the current user's id.
                            if (which == 1) {
                                Offerwall.startOfferwall((OfferwallHost) activity, User.getInstance().getId());
                            }
                        }
                    });

                    if (activity instanceof PanelHost) {
                        ((PanelHost) activity).getPanelManager().show(alert);
                    }
                }
            }, 300);
        }

        // push the panel off the screen

        // translate it over 300ms
        int duration = 0;
        if (getView() != null) {
            View panel = getView().findViewById(R.id.panel_container);
            // Slides the panel up by its own height, the opposite of showPanel.
            panel.animate().translationY(-panel.getHeight()).setDuration(300);
            duration = 300;
        }
        return duration;
    }

    @Override
    protected int getShowDelay() {
        // Zero means showPanel runs with no extra wait.
        return 0;
    }

    @Override
    protected int showPanel() {

        // make actionbar visible
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // translate it over 300ms
        View panel = getView().findViewById(R.id.panel_container);
        // Animates from the offset set in onViewCreated back to 0. This assumes the view exists,
        // because getView() is dereferenced directly.
        panel.animate().translationY(0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300);
        return 300;
    }

    @Override
    public void onStoreItemChanged(StoreItem item) {

        // a purchase was finished
        // close this fragment when done
        if (getActivity() instanceof PanelHost) {
            // Closes only when this fragment is the panel on top, so a different panel shown over
            // it is left open.
            if (((PanelHost) getActivity()).getPanelManager().getCurrent() == GoPremiumFragment.this) {
                ((PanelHost) getActivity()).getPanelManager().close();
            }
        }
    }
}
