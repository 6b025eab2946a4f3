/*
 * Carries a username and password for the admin API. Each setter records its property in
 * dirtyFields, so a request can change one property without the other.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.EnumSet;

public class UserJson {

   /**
    * NON_NULL leaves the key out of written JSON when the value is null; a non-null password is
    * written like any other property.
    */
   @Schema(example = "admin", description = "Username of user by who to sign in to web application.")
   @JsonInclude(JsonInclude.Include.NON_NULL)
   private String username;

   @Schema(example = "verysecretpassword", description = "Password to be changed for username.")
   @JsonInclude(JsonInclude.Include.NON_NULL)
   private String password;

   public enum Fields {
      username,
      password
   }

   @JsonIgnore
   private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

   @JsonIgnore
   public boolean isDirtyField(final Fields field) {
      return dirtyFields.contains(field);
   }

   public void setUsername(String username) {
      this.dirtyFields.add(Fields.username);
      this.username = username;
   }

   /**
    * Marks password dirty even when null is passed.
    */
   public void setPassword(String password) {
      this.dirtyFields.add(Fields.password);
      this.password = password;
   }

   public String getUsername() {
      return username;
   }

   public String getPassword() {
      return password;
   }

   public EnumSet<Fields> getDirtyFields() {
      return dirtyFields;
   }
}
