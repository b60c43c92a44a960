/*
 * Thread that walks every font in ProductRegistry.ids and writes its store price and purchase
 * state into the static FontStore maps.
 */
package unnamed;

import dk.dormevan.fontsy.controllers.FontStore;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.registries.ProductRegistry;

public class PriceLoader extends Thread{
	
	@Override
	public void run(){
		for(String key : ProductRegistry.ids.keySet()) {
    		Font font = ProductRegistry.ids.get(key);

    		String price = FontStore.getPrice(font);
            // A missing price becomes "N.A.", so every visited font gets an entry in both maps.
            if (price == null) price = "N.A.";

            FontStore.priceMap.put(font, price);
            FontStore.purchaseMap.put(font, FontStore.isPurchased(font));
    	}
	}
	
}
