/*
 * Holds the store catalog, the product lists built from it and the payment plugins, and passes
 * activity lifecycle calls on to those plugins. onCreate fetches the catalog from a remote address
 * unless one is already loaded. It then fills the lists, which does nothing while the catalog is
 * still empty, initializes the plugins, lets subscription items check them and retries pending
 * items. When the remote load finishes, the catalog is replaced, the lists are rebuilt and Google
 * Play payment plugins are connected. The getters hand out the same list objects that reloading
 * clears and refills.
 */
package com.obroria.jelly.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.credits.CreditsStoreItem;
import com.obroria.jelly.store2.RetryStoreItem;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.PaymentMethodRegistry;
import com.obroria.jelly.payment2.GooglePlayPaymentMethod;
import com.obroria.jelly.user.User;
import com.obroria.util.remote.LoadListener;
import com.obroria.util.remote.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreManager {
    /**
     * Starts empty. An empty catalog is what makes fetchCatalog load one and loadProductList skip
     * its work.
     */
    JSONObject catalog = new JSONObject();
    private Context context;
    private List<StoreItem> products       = new ArrayList<>();
    private List<StoreItem> playerProducts = new ArrayList<>();
    private List<StoreItem> premiumProducts = new ArrayList<>();
    List<PaymentMethod> plugins    = new ArrayList<>();

    public StoreManager() {
    }

    /**
     * The order of these calls counts: plugins must exist before the init loop and before
     * applyCatalogPlugins passes them to subscription items.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        this.context = context;

        fetchCatalog();
        loadProducts();
        loadPlayerProducts();
        loadPlugins();

        for (PaymentMethod plugin : plugins) {
            plugin.init(context, savedInstanceState);
        }

        applyCatalogPlugins();
        refreshAwardItems();
    }

    public void onStart(Context context) {
        for (PaymentMethod plugin : plugins) {
            plugin.detach(context);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PaymentMethod plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStop(Context context) {
        for (PaymentMethod plugin : plugins) {
            plugin.attach(context);
        }
    }

    public void applyCatalogPlugins() {
        for (StoreItem product : products) {
            if (product instanceof SubscriptionStoreItem) {
                ((SubscriptionStoreItem) product).checkSubscriptions(plugins);
            }
        }
    }

    private void fetchCatalog() {
        if (catalog.length() == 0) {
            RemoteConfig remoteConfig = new RemoteConfig();

            // The address comes from the remote config key iab_products_url, and the iab_products
            // preferences file is passed to the loader along with it.
            remoteConfig.loadWithListener(context, AppServices.getRemoteConfig().getJson().optString("iab_products_url"), context.getSharedPreferences("iab_products", Context.MODE_PRIVATE), new LoadListener() {
                @Override
                public void onLoaded(RemoteConfig config) {
                    catalog = config.getJson();
                    loadProducts();
                    loadPlayerProducts();

                    // Only Google Play plugins are connected, and only after a catalog has
                    // arrived.
                    for (PaymentMethod plugin : plugins) {
                        if (plugin instanceof GooglePlayPaymentMethod) {
                            ((GooglePlayPaymentMethod) plugin).connect();
                        }
                    }
                }
            });
        }
    }

    final void loadProducts() {
        loadProductList("products", products);
    }

    final void loadPlayerProducts() {
        loadProductList("player_products_premium", premiumProducts);
        loadProductList("player_products", playerProducts);
    }

    private void loadProductList(String key, List<StoreItem> productList) {
        StoreItemFactory itemFactory;

        if (catalog.length() == 0) {
            return;
        }

        // The list is cleared before parsing, so a parse error keeps only the entries read before
        // it. Example: if the third entry lacks sku, the first two remain. A missing key leaves
        // the list empty.
        productList.clear();

        itemFactory = new StoreItemFactory(context);

        try {
            JSONArray playerProductsJson = catalog.getJSONArray(key);

            for(int i = 0, l = playerProductsJson.length(); i < l; i++) {
                JSONObject productJson = playerProductsJson.getJSONObject(i);

                // Keys the factory does not recognize give null and are dropped, so the list can
                // be shorter than the JSON array.
                StoreItem item = itemFactory.createItem(productJson.getString("sku"));

                if (item != null) {
                    item.setData(productJson);
                    productList.add(item);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    private void loadPlugins() {
        // Registry methods are fetched only once, and later calls keep the existing list.
        if (plugins.size() == 0) {
            plugins = new PaymentMethodRegistry().getMethods();
        }
    }

    private void refreshAwardItems() {
        for (StoreItem item : products) {
            if (item instanceof RetryStoreItem) {
                ((RetryStoreItem)item).retryIfPending();
            }
        }
    }

    public List<StoreItem> getProducts() {
        return products;
    }

    public List<StoreItem> getPlayerProducts() {
        // Server premium users get the premium player list. Everyone else gets the regular one,
        // including when no user exists.
        if (User.getInstance() != null && User.getInstance().isServerPremium()) {
            return premiumProducts;
        } else {
            return playerProducts;
        }
    }

    public List<StoreItem> getPremiumProducts() {
        return premiumProducts;
    }

    public List<PaymentMethod> getPlugins() {
        return plugins;
    }

    public JSONObject getCatalog() {
        return catalog;
    }

    public boolean isAdsDisabled() {
        User user = User.getInstance();

        // Early adopters and server premium users have ads off whatever their subscriptions are.
        if (user != null && (user.isEarlyAdopter() || user.isServerPremium())) {
            return true;
        }

        for (StoreItem product : products) {
            if (product instanceof SubscriptionStoreItem) {
                // The first subscription product found decides the answer.
                return ((SubscriptionStoreItem)product).isSubscribed();
            }
        }

        return true;
    }

    public Context getContext() {
        return context;
    }

    public boolean isSubscribed() {
        // True when at least one subscription product reports being subscribed.
        return !getSubscriptions().isEmpty();
    }

    public List<SubscriptionStoreItem> getSubscriptions() {
        List<SubscriptionStoreItem> subscriptions = new ArrayList<>();
        for (StoreItem product : products) {
            if (product instanceof SubscriptionStoreItem && ((SubscriptionStoreItem) product).isSubscribed()) {
                subscriptions.add((SubscriptionStoreItem) product);
            }
        }
        return subscriptions;
    }

    public List<StoreItem> getCreditItems() {
        List<StoreItem> items = new ArrayList<>();
        for (StoreItem product : products) {
            if (product instanceof CreditsStoreItem) {
                items.add(product);
            }
        }
        return items;
    }

    public List<StoreItem> getSubscriptionItems() {
        List<StoreItem> items = new ArrayList<>();
        for (StoreItem product : products) {
            if (product instanceof SubscriptionStoreItem) {
                items.add(product);
            }
        }
        return items;
    }

    public List<StoreItem> getPromotionItems() {
        // Builds a new list with the regular player products first and the premium ones after, so
        // changing it leaves the stored lists untouched.
        List<StoreItem> items = new ArrayList<>(playerProducts);
        items.addAll(premiumProducts);
        return items;
    }

    public void onPricesLoaded() {
        // When prices arrive, subscription items check the plugins again.
        applyCatalogPlugins();
    }
}
