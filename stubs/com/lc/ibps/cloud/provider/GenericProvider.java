// Stand-in for the platform's base class of providers; the provider calls nothing on it.
package com.lc.ibps.cloud.provider;

public abstract class GenericProvider {
}
