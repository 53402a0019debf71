/*
 * Overrides the base factory's create to return a new NavObject on each call.
 */
package navapp.factory;

import navapp.model.NavObject;
import navapp.base.BaseFactory;

public class NavObjectFactory extends BaseFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public NavObject create() {
        return new NavObject();
    }

}
