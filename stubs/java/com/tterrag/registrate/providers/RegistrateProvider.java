/* Stand-in for Registrate's RegistrateProvider: marker for the data providers the registrate feeds. */
package com.tterrag.registrate.providers;

public interface RegistrateProvider {
}
