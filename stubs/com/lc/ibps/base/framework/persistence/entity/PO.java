// Stand-in for the platform's marker of persistent objects.
package com.lc.ibps.base.framework.persistence.entity;

public interface PO {
}
