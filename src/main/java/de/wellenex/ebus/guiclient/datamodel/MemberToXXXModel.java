package de.wellenex.ebus.guiclient.datamodel;

import java.util.Map;

/**
 * To use with data models whose main entity is connected to a member.
 */
public interface MemberToXXXModel {

   /**
    * Sets the member that this model's rows belong to.
    */
   public void setMemberData(Map<String, Object> memberdata);
}
