package dk.dormevan.one.services;

import dk.dormevan.one.data.OneDatabaseHelper;

import unnamed.Cashier;
import unnamed.SubscriptionManager;

/**
 * @param <T> the type of the DatabaseHelper
 */
public abstract class CashierIntentService<T extends OneDatabaseHelper> extends
    OneIntentService<T> implements Cashier, SubscriptionManager {}
