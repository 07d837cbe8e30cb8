/*
 * Turns server rows of compact id and name fields into readable booking-info maps. initBurst sends
 * two preparatory queries and then the stored request. uncache rewrites each returned row in
 * place: it first stores any names the row carries in five id-keyed caches, then resolves the
 * row's ids against those caches. getCache and the constructor let one receiver hand its caches to
 * the next, so names learned earlier can resolve ids in rows that carry no names.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/** Grundsuperklasse, um Buchungsinformationen als kompakte Informationen aus den IDs zu gewinnen.
 */
public abstract class BookeeInfoBurstReceiver extends SyncBurstReceiver <Map<String, Object>> {

    /**
     * Caches keyed by id, each entry holding NAME plus optional extra fields. Real-bookee and
     * bookee data share the product and type caches.
     */
    final private Map<Object, Map<String, Object>> realbookee;
    final private Map<Object, Map<String, Object>> bookee;
    final private Map<Object, Map<String, Object>> type;
    final private Map<Object, Map<String, Object>> product;
    final private Map<Object, Map<String, Object>> group;

    /**
     * The request sent by initBurst; setRequest can replace it so one receiver and its caches can
     * serve several requests.
     */
    private ServerRequest therequest;
   
    /** Constructor. Es wird EIN Receiver verwendet, um die Faktoren
     * eines anderen Receivers zu verwenden und ebenfalls auf den Cache zugreifen zu können.
     * Dann wird hier der Cache mittransportiert.
     * @param therequest Der Request, der aufgerufen werden muss.
     * @param circache Verwendeter Cache wieder in neuer Form.
     */

    public BookeeInfoBurstReceiver (final ServerRequest therequest, 
                                    final Map <Object, Map <String, Object>>[] circache)    {
        this.therequest = therequest;
        // Without a cache array the receiver starts with empty maps. With one, it uses the given
        // maps themselves from slots 0, 1, 5, 6 and 7, so entries added here are visible to every
        // receiver sharing them.
        if (circache == null)   {
            realbookee = new HashMap <Object, Map <String, Object>> ();
            bookee = new HashMap <Object, Map <String, Object>> ();
            type = new HashMap <Object, Map <String, Object>> ();
            product = new HashMap <Object, Map <String, Object>> ();
            group = new HashMap <Object, Map <String, Object>> ();
        } else {
            realbookee = circache[0];
            bookee = circache[1];
            type = circache[5];
            product = circache[6];
            group = circache[7];
        }   // endif
    }   // endconstructor

    /** Hol Map der Caches. 
     * @return Cache-Map.
     */

    public Map <Object, Map <String, Object>>[] getCache () {
    	// Returns eight slots matching the constructor: realbookee, bookee, three unused, type, product, group.
    	return (Map <Object, Map <String, Object>>[]) new Map [] {realbookee, bookee, null, null, null, type, product, group};
    }	// endmethod


    /** Setze neuen Request.
     * @param therequest Der neue Request.
     */

    public void setRequest (final ServerRequest therequest) {
    	this.therequest = therequest;
    }	// end method



    /**
     * Startet den Burst mit dem gesetzten Request.
     */

    public ServerReply initBurst () {

        // Vorbereitende Anfragen vor dem eigentlichen Request.
        sc.queryNE (235, Integer.valueOf (15));
        sc.queryNE (260);

	// The stored request goes out only after both preceding queries, and its reply is what
	// initBurst returns.
	return sc.queryNE (therequest);
    }	// end initBurst
      
    /**
     * Stores info[name] as NAME in cacheentry under the id info[key], merging into any existing
     * entry. keepkeys holds pairs of source key and stored key and must have even length. For
     * example, info {RB=7, RBN="A", RBNO=3} with the pair RBNO→NRINORG gives realbookee[7] =
     * {NAME="A", NRINORG=3}. Rows without the name key leave the cache untouched even if they
     * carry the id.
     */
    private void fillCacheEntry (final Map<String, Object> info,
                                 final Map<Object, Map<String, Object>> cacheentry,
                                 final String name,
                                 final String key,
                                 final String[] keepkeys) {

        if (info.containsKey (name)) {
        	Object idkey = info.get (key);
        	// Reusing the existing entry keeps fields stored earlier that this row does not carry.
        	Map<String, Object> thisi = cacheentry.containsKey (idkey) ? cacheentry.get (idkey) : new HashMap<String, Object> ();
        	thisi.put ("NAME", info.get (name));
        	for (int i = 0; i < keepkeys.length; i += 2) {
        		if (info.containsKey (keepkeys [i])) thisi.put (keepkeys [i+1], info.get (keepkeys [i]));
        	}	// end for
        	cacheentry.put (idkey, thisi);
        }	// endif
    }	// endmethod
    
    private void fillCacheEntry (final Map<String, Object> info,
                                 final Map<Object, Map<String, Object>> cacheentry,
                                 final String name,
                                 final String key) {
        fillCacheEntry (info, cacheentry, name, key, new String[] {});
    }	// endmethod

    /**
     * Replaces every element of result through ListIterator.set, so the list must support set. The
     * caches are filled from each row before that row's ids are resolved, so a row carrying both
     * an id and its name resolves itself.
     */
    protected void uncache (final List<Map<String, Object>> result) {
		ListIterator<Map<String, Object>> me = result.listIterator ();
		while (me.hasNext ()) {
			Map<String, Object> info = me.next ();

            fillCacheEntry (info,
                            realbookee,
                            "RBN",
                            "RB",
                            new String[] {
                                          "RBNO", "NRINORG",
                                          "RBP", "PRODUCT"});
	
            // Only this call gives a product entry a TYPE, taken from RBT; a product known only
            // from BPN has no type.
            fillCacheEntry (info,
                            product,
                            "RBPN",
                            "RBP",
                            new String[] {
                                          "RBT", "TYPE"});
	
            fillCacheEntry (info,
                            type,
                            "RBTN",
                            "RBT");
	
            fillCacheEntry (info,
                            bookee,
                            "BKN",
                            "BK",
                            new String[] {
                                          "BKNO", "NRINORG"});
	
            fillCacheEntry (info,
                            product,
                            "BPN",
                            "BP");
	
            fillCacheEntry (info,
                            type,
                            "BTN",
                            "BT");
	
            fillCacheEntry (info,
                            group,
                            "BGN",
                            "BG");

			Map<String, Object> newone = new HashMap<String, Object> ();

			// Real-bookee chain: RB → realbookee cache → PRODUCT → product cache → TYPE → type
			// cache. The chain stops at the first missing entry or key and keeps the fields
			// resolved so far.
			if (info.containsKey ("RB")) {
				Object rog = info.get ("RB");
				
				newone.put ("REALBOOKEE", rog);
				Map<String, Object> rogi = realbookee.get (rog);
				if (rogi != null) {
					newone.put ("REALBOOKEENAME", rogi.get ("NAME"));
					if (rogi.containsKey ("NRINORG")) newone.put ("REALBOOKEENRINORG", rogi.get ("NRINORG"));
					if (rogi.containsKey ("PRODUCT")) {
						Object prog = rogi.get ("PRODUCT");
						newone.put ("REALBOOKEEPRODUCT", prog);
						Map <String, Object> progi = product.get (prog);
						if (progi != null) {

							newone.put ("REALBOOKEEPRODUCTNAME", progi.get ("NAME"));
							if (progi.containsKey ("TYPE")) {
								Object rtog = progi.get ("TYPE");
								newone.put ("REALBOOKEETYPE", rtog);
								Map <String, Object> rtogi = type.get (rtog);
								if (rtogi != null) newone.put ("REALBOOKEETYPENAME", rtogi.get ("NAME"));
							}	// endif

						}	// endif

					}	// endif
					
				}	// endif
			}	// endif

			if (info.containsKey ("BK")) {
				Object bog = info.get ("BK");
				newone.put ("BOOKEE", bog);
				Map<String, Object> bogi = bookee.get (bog);
				if (bogi != null) {
					newone.put ("BOOKEENAME", bogi.get ("NAME"));
					if (bogi.containsKey ("NRINORG")) newone.put ("BOOKEENRINORG", bogi.get ("NRINORG"));
				}	// endif
				}	// endif

			if (info.containsKey ("BG")) {
				Object bgog = info.get ("BG");
				newone.put ("BOOKEEGROUP", bgog);
				Map<String, Object> bgogi = group.get (bgog);
				if (bgogi != null) {
					newone.put ("BOOKEEGROUPNAME", bgogi.get ("NAME"));
				}	// endif
			}	// endif
				
			// An explicit bookee product takes precedence, with its type taken from the product
			// entry; BT is used only when the row has no BP.
			if (info.containsKey ("BP")) {
				Object bprog = info.get ("BP");
				newone.put ("BOOKEEPRODUCT", bprog);
				Map<String, Object> bprogi = product.get (bprog);
				if (bprogi != null) {
					newone.put ("BOOKEEPRODUCTNAME", bprogi.get ("NAME"));
					Object btog = bprogi.get ("TYPE");
					if (btog != null) {
						newone.put ("BOOKEETYPE", btog);
						Map <String, Object> btogi = type.get (btog);
						if (btogi != null) newone.put ("BOOKEETYPENAME", btogi.get ("NAME"));
					}	// endif
				}	// endif
		
			} else if (info.containsKey ("BT")) {
				Object btog = info.get ("BT");
				newone.put ("BOOKEETYPE", btog);
				Map <String, Object> btogi = type.get (btog);
				if (btogi != null) newone.put ("BOOKEETYPENAME", btogi.get ("NAME"));
			}	// endif


			// Time fields are copied under new names without conversion: S and E become BTPSTARTED
			// and BTPENDED, RS and RE become RBTBSTARTED and RBTBENDED.
			if (info.containsKey ("S")) {
				newone.put ("BTPSTARTED", info.get ("S"));
			}	// endif

			if (info.containsKey ("E")) {
				newone.put ("BTPENDED", info.get ("E"));
			}	// endif


			if (info.containsKey ("RS")) {
				newone.put ("RBTBSTARTED", info.get ("RS"));
			}	// endif

			if (info.containsKey ("RE")) {
				newone.put ("RBTBENDED", info.get ("RE"));
			}	// endif

			// Input fields not handled above are dropped, because the new map replaces the row.
			me.set (newone);

		}	// endwhile
	}	// endmethod

}	// end class
