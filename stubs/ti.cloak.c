/* Stand-in for the runtime's native library ti.cloak: loaded by AssetCryptImpl; the key comes from ti.cloak.Binding. */
