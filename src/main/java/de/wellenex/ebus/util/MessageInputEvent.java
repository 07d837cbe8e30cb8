/*
 * Carries one internal message event: a primary type, an optional list of registered types, two
 * reference numbers, a receiver, a creator and an arbitrary data payload. Every constructor
 * funnels into the seven-argument one, which copies the registered-type array. The data object is
 * never copied and is shared by reference. Copy constructors reuse another event's fields and can
 * replace its type and registered types. equals, hashCode and toString cover all seven fields.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.util.Arrays;
import java.util.Objects;

/**
 * This is the basic high level message input object which is exchanged
 * between several internal components.
 * Class MessageTypeSymbols contains the actual list of message types.
 * The MIE is a lightweight object expected to be handled in normal referencing semantics.
 * The data is not deeply copied.
 */
public class MessageInputEvent {
    // Primary Message type
    public int type;
    // Optional registered message type
    public int registeredtype[];
    // Reference number 1
    public int ref1;
    // Reference number 2
    public int ref2;
    // Optional receiver number
    public int receiver;
    // Optional creator number
    public int creator;
    // additional data
    public Object data;



    //+ Constructor
    public MessageInputEvent(int type) {
        // The short forms set ref1, ref2, receiver and creator to -1 and leave registeredtype
        // null.
        this(type, -1, -1, -1, -1, null);
    }
    public MessageInputEvent(int type, Object data) {
        this(type, -1, -1, -1, -1, data);
    }
    public MessageInputEvent(int type, int ref1, int ref2,
                             int receiver, int creator, Object data) {
        this(type, null, ref1, ref2, receiver, creator, data);
    }
    // Main constructor
    public MessageInputEvent(
        int type, int[] registeredtype,
        int ref1, int ref2, int receiver, int creator, Object data) {
        this.type = type;
        this.ref1 = ref1;
        this.ref2 = ref2;
        this.receiver = receiver;
        this.creator = creator;
        this.data = data;
      // Optionally set registered types
      if (registeredtype != null) {
        // Copies the array, so later edits to the caller's array do not reach this event; a null
        // input stays null and does not become empty.
        this.registeredtype = new int[registeredtype.length];
        System.arraycopy(registeredtype, 0,
                         this.registeredtype, 0, registeredtype.length);
      } else {
        this.registeredtype = null;
      }
    }
 //..

    //+
    // Copy constructors
    public MessageInputEvent(
        MessageInputEvent mie) {
        // Chains through the other two copy constructors, so the result has mie's type and a fresh
        // copy of its registered types but holds the same data object.
        this(mie.type,mie);
    }
    public MessageInputEvent(
        int type,
        MessageInputEvent mie) {
          this(type, mie.registeredtype, mie);
    }
    public MessageInputEvent
        (int type, int[] registeredtype,
                  MessageInputEvent mie) {
        this(type, registeredtype, mie.ref1, mie.ref2,
             mie.receiver, mie.creator, mie.data);
    }
    //..

    //+
    // Modifications
    public void
    setRegisteredType(int[] allregs) {
        // Unlike the constructor, stores the given array itself, so the caller and this event
        // share it from then on.
        registeredtype = allregs;
    }
    public void setData(Object data) {
      this.data = data;
    }

    //..


    //+ Equality code
    public boolean
    equals(
        Object o
    )
    {
        // Arrays.equals treats a null and an empty registered-type array as different, so two
        // events whose getRegisterType results match can still be unequal.
        return o instanceof MessageInputEvent && type==((MessageInputEvent)o).type && Arrays.equals(registeredtype, ((MessageInputEvent)o).registeredtype)
               && ref1==((MessageInputEvent)o).ref1 && ref2==((MessageInputEvent)o).ref2 && receiver==((MessageInputEvent)o).receiver && creator==((MessageInputEvent)o).creator
               && EqualityUtilities.equals(data,((MessageInputEvent)o).data);
    }
    public int
    hashCode()
    {
        return type ^ Integer.rotateLeft(ref1, 4) ^ Integer.rotateLeft(ref2, 8) ^ Integer.rotateLeft(receiver,12) ^ Integer.rotateLeft(creator, 16) ^ Arrays.hashCode(registeredtype) ^ Objects.hashCode(data);
    }
    //..

    //+ Getters
    public int getType() {
        return type;
    }
    // Always returns a nonempty array
    public int[] getRegisterType() {
      // Falls back to a one-element array holding the primary type; a stored non-empty array is
      // returned itself, not copied.
      return registeredtype == null ||
          registeredtype.length == 0 ?
             new int[] {type} :
             registeredtype;
    }
    public int getRef1() {
        return ref1;
    }
    public int getRef2() {
        return ref2;
    }
    public int getReceiver() {
        return receiver;
    }
    public int getCreator() {
        return creator;
    }
    public Object getData() {
        return data;
    }
    //..

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if(registeredtype != null) {
          if(registeredtype.length > 0) {
            for(int i : registeredtype) {
              // The empty buffer marks the first element, which gets the opening bracket, and each
              // later element gets a comma, giving for example [X,Y] for two types. Codes that
              // have no symbol print as null.
              sb.append(sb.length() == 0 ? '[' : ',').append(MessageTypeSymbols.instance.numericToSymbol(i));
            }
            sb.append(']');
          } else sb.append("[]");
        } else sb.append("(null)");
        return "MIE("+MessageTypeSymbols.instance.numericToSymbol(type)+","+sb+","+ref1+","+ref2+","+receiver+","+creator+","+data+")";
    }
}
