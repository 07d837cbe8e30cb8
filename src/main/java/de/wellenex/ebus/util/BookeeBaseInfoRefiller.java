package de.wellenex.ebus.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Remembers subsidiary values seen per key value and fills them into records that lack them.
 */
public class BookeeBaseInfoRefiller {

  /**
   * For one key field, remembers the last value seen for each subsidiary field per key value.
   */
  private static class OneKeyRefiller {

    private final String key;
    private final Map<String, Map<Object, Object>> replacements;

    public OneKeyRefiller(String key, String... subsidiaries) {
      this.key = key;
      this.replacements = new HashMap<>();
      for (String subsi : subsidiaries) {
        this.replacements.put(subsi, new HashMap<>());
      }
    }

    public void refill(Map<String, Object> map) {
      Object id = map.get(key);
      // A map without the key, or with a null key value, is neither learned from nor filled.
      if (id != null) {
        for (Map.Entry<String, Map<Object, Object>> entry : replacements.entrySet()) {
          // A present subsidiary value overwrites the remembered one. Only absent fields are
          // filled, and a remembered null fills nothing.
          if (map.containsKey(entry.getKey())) {
            entry.getValue().put(id, map.get(entry.getKey()));
          } else {
            Object subsi = entry.getValue().get(id);
            if (subsi != null) {
              map.put(entry.getKey(), subsi);
            }
          }
        }
      }
    }

  }

  private final List<OneKeyRefiller> refillers = new LinkedList<>();

  private void addRefiller(String key, String... subsidiaries) {
    refillers.add(new OneKeyRefiller(key, subsidiaries));
  }

  /**
   * The order matters. A "D" filled from "P" then serves as the key that fills "C" and "DN", and
   * that "C" then fills "CN".
   */
  public BookeeBaseInfoRefiller() {
    addRefiller("P", "D", "PN");
    addRefiller("D", "C", "DN");
    addRefiller("C", "CN");
    addRefiller("BK", "BP", "BG", "BKN");
    addRefiller("BP", "BPN");
    addRefiller("BT", "BTN");
    addRefiller("BG", "BGN");
  }

  public void refill(Map<String, Object> map) {
    for (OneKeyRefiller refiller : refillers) {
      refiller.refill(map);
    }
  }

  /**
   * Records are handled in list order and the learned values persist on this instance, so a value
   * fills later records only.
   */
  public void refill(List<Map<String, Object>> records) {
    for (Map<String, Object> record : records) {
      refill(record);
    }
  }
}
