package ln.base_data.jdbc.impl;

import ln.base_data.jdbc.AbstractJDBCTypeFactory;

/**
 * The column types of standard SQL, for databases without a factory of their own.
 */
public class VendorIndependentJDBCTypeFactory extends AbstractJDBCTypeFactory {
}
